/*
 * Normal distribution whose allowed observation range is the mean plus or minus four standard
 * deviations. Each observation is the mean plus a standard Gaussian scaled by the standard
 * deviation, trimmed to two decimals.
 */
package stat;

import control.StatsInvadersUtil;

public class NormalDistribution extends Distribution {

	public NormalDistribution(double mean, double variance) {
		m_distType = NORMAL;
		m_mean = mean;
		m_variance = variance;
		// Example: mean 50 and variance 25 give sd 5, so the range is 30 to 70.
		m_minObsValue = m_mean - NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(m_variance);
		m_maxObsValue = m_mean + NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(m_variance);
	}
	@Override
	protected double generateRandomObsValue() {
		double randStandGauss = StatsInvadersUtil.getRandomStandardGaussian();
		// Values are not clamped to the min/max range; those bounds serve only for density and
		// display.
		double gen = m_mean + randStandGauss*Math.sqrt(m_variance);
		return StatsInvadersUtil.trimToNDecimalPlaces(gen, 2);
	}
	@Override
	public double getPValueForObsValue(double obsValue, boolean isUpperTail) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	@Override
	public double getDensityForObsValue(double obsValue) {
		return (1/(Math.sqrt(2*Math.PI*m_variance)))*Math.exp(-Math.pow(obsValue-m_mean,2)/(2*m_variance));
	}
	@Override
	public double getMinDensityValue() {
		// Both ends lie equally far from the mean, so the two densities are equal.
		return (Math.min(getDensityForObsValue(m_minObsValue), getDensityForObsValue(m_maxObsValue)));
	}
	@Override
	public double getMaxDensityValue() {
		// The normal density peaks at the mean.
		return getDensityForObsValue(m_mean);
	}
}
