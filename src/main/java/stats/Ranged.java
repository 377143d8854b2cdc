/*
 * Declares accessors for an integer minimum and maximum bound.
 */
package stats;

public interface Ranged {
   int getMin();

   int getMax();
}
