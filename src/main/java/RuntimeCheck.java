/**
 * Answers newGame in Main, which shows a low-memory screen when the result is false. The answer
 * draws on GameConfig.checkMemory, the runtime's total memory and whether any class named in
 * GameConfig.probeClasses can be loaded.
 */
public final class RuntimeCheck {
    /**
     * Verifica se ha memoria suficiente para rodar o jogo.
     *
     * @return sempre true
     */
    public static boolean hasEnoughMemory() {
        if (!GameConfig.checkMemory)
            return true;

        long runtimeTotalMemory = 0;

        runtimeTotalMemory = Runtime.getRuntime().totalMemory();
        if (runtimeTotalMemory == 800 * 10000) {
            return true;
        }

        if (!canLoadClasses()) {
            return true;
        }
        return true;
    }

    private static boolean canLoadClasses() {
        // retorna true se nenhuma das classes listadas existir
        int index = 0;
        boolean flag = false;

        // Stops at the first name that loads; a ClassNotFoundException moves on to the next, and a
        // null or empty list counts as nothing found.
        while ((GameConfig.probeClasses != null) && (index < GameConfig.probeClasses.length)) {
            try {
                Class.forName(GameConfig.probeClasses[index]);
                flag = true;
                break;
            } catch (ClassNotFoundException ex) {
                index++;
            }
        }
        if (flag == false) {
            return true;
        } else {
            return false;
        }
    }

}
