package unnamed;

/**
 * A match to targetScore points (TableParams.matchInfo, parsed by GameLogic): {1 gameNumber,
 * 2 firstPlayerId, 3 repeated firstScores, 4 secondPlayerId, 5 repeated secondScores,
 * 6 targetScore, 7 doublingEnabled}. Player ids are place numbers.
 */
public final class MatchInfo {
	public Integer gameNumber;
	public Integer firstPlayerId;
	public Integer secondPlayerId;
	public Integer targetScore;
	public Boolean doublingEnabled;
	public int[] firstScores;
	public int[] secondScores;
}
