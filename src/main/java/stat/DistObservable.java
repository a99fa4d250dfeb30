/*
 * Anything that carries a single numeric value drawn from a distribution.
 */
package stat;

public interface DistObservable {

	public abstract double getValue();
	
}
