/**
 * Data kept for the running session; cleared when the game state is reset.
 */
public final class Session {
    public static Object savedData;
}
