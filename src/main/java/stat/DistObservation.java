/*
 * Holds one observation: an id string, its value and the distribution that produced it.
 * Distribution.getNextObs creates these with ids from its per-distribution counter.
 */
package stat;

public class DistObservation implements DistObservable{

	protected String m_idStr;//a useful identification string for the Observation
	protected double m_value;//the value of the observation.
	protected Distribution m_generatingDist;
	
	public DistObservation(String idStr, double value, Distribution genDist) {
		m_idStr = idStr;
		m_value = value;
		m_generatingDist = genDist;
	}

	public String getIdStr() {
		return m_idStr;
	}

	public void setIdStr(String idStr) {
		m_idStr = idStr;
	}

	public double getValue() {
		return m_value;
	}

	public void setValue(double value) {
		m_value = value;
	}

	public Distribution getGeneratingDist() {
		return m_generatingDist;
	}

	public void setGeneratingDist(Distribution generatingDist) {
		m_generatingDist = generatingDist;
	}
	
	/**
	 * The distribution prints through its own toString, so its parameters appear nested inside
	 * this string.
	 */
	public String toString() {
		return "[GeneratingDist: " + m_generatingDist + " ID: " + m_idStr + " value: " + m_value + "]";
	}


}
