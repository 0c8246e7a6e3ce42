/*
 * Builds the game-over text from the table's finished match, or else from per-seat results, then
 * lays out a wrapped message above a row of command buttons. Every gameMode except 2 counts as
 * local and gets two buttons.
 */
package unnamed;

/**
 * The result of a finished game: winner, kind of win and points. Offline it offers "play again"
 * (command 10001) and "exit" (10002); online only "ok". The listener (the table view) gets event 2
 * with the chosen commandId.
 */
public final class ResultDialog extends Dialog {

    public ResultDialog(int width, int height, GameLogic table, int gameMode, String reason, SeatInfo[] results) {
        title = "_gameover";
        StringBuffer text = new StringBuffer();
        PointPair match = table.match;
        if (match != null) {
            text.append(((Point) match.getFirst()).name).append(" _won");
            // Scores 2 and 3 name the kind of win; any other score adds no win-kind text.
            if (match.getScore() == 2) {
                text.append(" _wgammon");
            } else if (match.getScore() == 3) {
                text.append(" _wbackgammon");
            }
            // Points are the score times the cube value, e.g. a gammon (2) with the cube at 4
            // gives 8.
            text.append("\n_points: ").append(match.getScore() * table.game.getCubeValue());
            MatchInfo m = table.pendingMatch;
            if (m != null) { // the end of a match: its totals with this game
                // Totals start from each side's last recorded score, and this game's points go to
                // the side whose id matches the winner's index. For example, last scores 3 and 5,
                // with the second player winning 2 points at cube 2, show 3 - 9.
                int a = GameLogic.lastOf(m.firstScores), b = GameLogic.lastOf(m.secondScores);
                if (((Point) match.getFirst()).index == m.firstPlayerId.intValue()) a += match.getScore() * table.game.getCubeValue();
                else b += match.getScore() * table.game.getCubeValue();
                text.append("\n_commonmatchres:\n").append(table.getSeat(m.firstPlayerId.intValue()).statusText).append(" - ")
                        .append(table.getSeat(m.secondPlayerId.intValue()).statusText).append("\n").append(a).append(" - ").append(b);
            }
        } else if (results != null) {
            for (int i = 0; i < results.length; i++) {
                text.append(results[i].playerName).append(": ").append(results[i].result).append('\n');
            }
        }
        // A timeout ending is noted below the score whichever branch built the text.
        if ("timeout".equals(reason)) {
            text.append("\n_timeexp");
        }
        boolean local = gameMode != 2;
        String[] labels = local ? new String[] { "_playagain", "_exit" } : new String[] { "_ok" };
        int[] ids = local ? new int[] { 10001, 10002 } : new int[] { 0 };
        Padding content = new Padding();
        content.setSpacing(5);
        content.setPadding(0, 0, 0, 5);
        messageLabel = new TextLabel(text.toString());
        messageLabel.setWrapping(true);
        messageLabel.setAlign(3);
        content.add(messageLabel);
        RowLayout row = new RowLayout(20);
        for (int i = 0; i < labels.length; i++) {
            CommandButton button = new CommandButton(-1, -1, labels[i]);
            button.setId(ids[i]);
            button.setListener(this);
            row.add(button);
        }
        row.setAlign(1);
        content.add(row);
        // The first button is the default and the last is the command type, so online both are 0
        // and offline they are 10001 and 10002.
        defaultCommand = ids[0];
        commandType = ids[ids.length - 1];
        setContent(content, title, 9999, -11, false);
        layoutDialog();
        setId(802);
    }
}
