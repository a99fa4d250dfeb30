package stat;

/**
 * Base for the observation generators. Each subclass constructor sets m_distType, the mean, the
 * variance and the observation range.
 */
public abstract class Distribution {
	
	public static final int NORMAL = 0;
	public static final int UNIFORM = 1;
	public static final int RAYLEIGH = 2;
	public static final int BINORMAL = 3;
	/**
	 * Count of the type codes above, which run from 0.
	 */
	public static final int NUM_DIST_TYPES = 4;

	public static final int NUM_SDS_TO_MIN_MAX_OBS_VALUE = 4;//number of standard deviations to use for min & max generated observation values.
	public static final int NUM_SDS_TO_MAX_MAX_BINORMAL = 2;
		
	protected int m_distType;//what type of distribution. use the variable types above.
	protected double m_mean;//the mean of the distribution.
	protected double m_variance;//the variance of the distribution.
	protected double m_minObsValue;//the minimum generated observation value allowed.
	protected double m_maxObsValue;//the maximum generated observation value allowed.
	protected int m_obsIdCounter = 1;//a counter used to increment observation id, for each separate observation generated.

	/**
	 * Generates a new instance of a Distribution of type distType (use the types defined in the class).
	 * @param distType the type of the new Distribution to be constructed
	 * @param mean the mean of all generated observations
	 * @param variance the variance of all generated observations
	 * @param minObsValue the minimum observation value (uniform and Rayleigh only)
	 * @param maxObsValue the maximum observation value (uniform only)
	 * @return the new Distribution, or null for an unknown type
	 */
	public static Distribution newDistribution(int distType, double mean, double variance, double minObsValue, double maxObsValue) {
		// Passes isMeanLesser as false, so a Rayleigh distribution is built from the variance.
		return newDistribution(distType, mean, variance, minObsValue, maxObsValue, false);	
	}

	/**
	 * NORMAL and BINORMAL use mean and variance, and UNIFORM uses only the two bounds. RAYLEIGH
	 * uses minObsValue as its shift plus either the mean or the variance. Any other code leaves
	 * newDist null.
	 */
	public static Distribution newDistribution(int distType, double mean, double variance, double minObsValue, double maxObsValue, boolean isMeanLesser) {
		Distribution newDist = null;
			if (distType == NORMAL) {
				newDist = new NormalDistribution(mean, variance);
			} else if (distType == UNIFORM) {
				newDist = new UniformDistribution(minObsValue, maxObsValue);
			} else if (distType == RAYLEIGH) {			
				newDist = new RayleighDistribution(minObsValue, mean, variance, isMeanLesser);
			}else if (distType == BINORMAL) {			
				newDist = new BiNormalDistribution(mean, variance);
			}
			return newDist;
	}
	
	public String getDistType() {
		return m_distType == NORMAL ? "NORMAL" :m_distType == UNIFORM ? "UNIFORM" : m_distType == RAYLEIGH ? "RAYLEIGH" : m_distType == BINORMAL ? "BINORMAL" : "UNKNOWN";
	}

	public double getMean() {
		return m_mean;
	}

	public double getVariance() {
		return m_variance;
	}

	/**
	 * The normal and binormal generators do not clip to these bounds.
	 */
	public double getMinObsValue() {
		return m_minObsValue;
	}

	public double getMaxObsValue() {
		return m_maxObsValue;
	}
	
	public DistObservation getNextObs() {
		// Ids are per instance, start at "1" and rise by one per call.
		return new DistObservation("" + m_obsIdCounter++, generateRandomObsValue(), this);
	}

	public abstract double getPValueForObsValue(double obsValue, boolean isUpperTail);

	protected abstract double generateRandomObsValue();

	public abstract double getDensityForObsValue(double obsValue);
	
	/**
	 * The smaller of the densities at the two ends of the observation range.
	 */
	public abstract double getMinDensityValue();

	/**
	 * The density at the distribution's peak.
	 */
	public abstract double getMaxDensityValue();

	public String toString() {
		return "[m_distType: " + getDistType() + " m_mean: " + m_mean + " m_variance: " + m_variance + " m_minObsValue: " + m_minObsValue + " m_maxObsValue: " + m_maxObsValue + "]";
	}
}
