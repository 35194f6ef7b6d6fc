/**
 * One contest of the match: the home player's side, skill series and skill index against the
 * away player's, and what came of it. ServiceList.executeSkill fills it; the play machine in
 * FrameDraw reads it back through activeAction and pendingAction.
 */
public final class PendingAction {
    public byte side;
    public byte series;
    public byte index;
    public byte enemySide;
    public byte targetSeries;
    public byte targetIndex;
    public byte outcome;
    public boolean success;
}
