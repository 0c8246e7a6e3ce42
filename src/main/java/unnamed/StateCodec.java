/*
 * Abstract codec contract: wrap raw state, initialize a turn, score a win, sharing one logger.
 */
package unnamed;

public abstract class StateCodec {
  public abstract int winPoints(GameState2 state, byte winner);
  public abstract Object wrap(Object state);
  public abstract void initialize(GameState2 state);

  public Loggable logger;
}
