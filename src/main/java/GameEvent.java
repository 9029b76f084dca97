/*
 * One queued item event. addMessage stores the item type (2 to 7) and keeps at most two in
 * GameCanvas.itemQueue; processEvents spawns what the type asks for, paintHud draws the held-item
 * icon of that row, and RoadRenderer reads type 1 as the automatic shield.
 */
public final class GameEvent {
    public int type;
}
