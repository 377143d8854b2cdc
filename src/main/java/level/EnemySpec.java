package level;

/**
 * A blocker in the diamond grid: read like a block, but it can never be grabbed.
 */
public final class EnemySpec extends BlockSpec {
}
