/*
 * Uniform distribution over a given minimum and maximum, with its mean and variance derived from
 * them. Observations are drawn as a scaled random integer shifted by the minimum, then divided
 * back and trimmed to two decimals. The density is flat inside the range and zero outside.
 */
package stat;

import control.StatsInvadersUtil;

public class UniformDistribution extends Distribution {

	public UniformDistribution(double minObsValue, double maxObsValue) {
		m_distType = UNIFORM;
		m_minObsValue = minObsValue;
		m_maxObsValue = maxObsValue;
		m_mean = (minObsValue + maxObsValue)/2d;
		// Range squared over 12: a range of 0 to 12 gives variance 12.
		m_variance = ((maxObsValue-minObsValue)*(maxObsValue-minObsValue))/12d;
	}

	@Override
	protected double generateRandomObsValue() {
		double range = m_maxObsValue - m_minObsValue;
		int decimalMult = StatsInvadersUtil.getDecimalMultiplier(range);
		// The range is scaled by the multiplier into an integer bound for getRandomInt, and the
		// minimum is scaled the same way before being added.
		double genOutput = StatsInvadersUtil.getRandomInt((int) (range*decimalMult)) + m_minObsValue*decimalMult;
		genOutput = genOutput/decimalMult;
		// The value passes through float before trimming.
		return StatsInvadersUtil.trimToNDecimalPlaces((float) genOutput, 2);
	}

	@Override
	public double getPValueForObsValue(double obsValue, boolean isUpperTail) {
				throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double getDensityForObsValue(double obsValue) {
		// Both ends count as inside the range: 0 to 4 gives density 0.25 at 0, at 4 and everywhere
		// between.
		if (obsValue < m_minObsValue || obsValue > m_maxObsValue)
			return 0;
		else return 1/(m_maxObsValue-m_minObsValue);
	}
	
	@Override
	public double getMinDensityValue() {
		return Math.min(getDensityForObsValue(m_minObsValue), getDensityForObsValue(m_maxObsValue));
	}

	@Override
	public double getMaxDensityValue() {
		// Density is flat, so the value at the mean equals the value anywhere in the range.
		return getDensityForObsValue(m_mean);
	}

}
