package stat;

import control.StatsInvadersUtil;

/**
 * Each observation comes from one of two normals that share m_variance, picked by a random
 * boolean. m_mean is their midpoint, and m_variance is each component's variance, not the
 * mixture's.
 */
public class BiNormalDistribution extends Distribution {
		protected double m_meanHigh;//upper normal dist's mean
		protected double m_maxObsValueHigh;//upper normal dist's max obs value
		protected double m_minObsValueHigh;//upper normal dist's min obs value
		protected double m_meanLow;//lower normal dist's mean
		protected double m_maxObsValueLow;//lower normal dist's max obs value
		protected double m_minObsValueLow;//lower normal dist's min obs value		

		public BiNormalDistribution(double mean, double variance) {
			m_distType = BINORMAL;
			m_mean = mean;
			//the two component means lie two standard deviations either side of the overall mean
			m_meanHigh = mean + 2*Math.sqrt(variance);
			m_meanLow = mean - 2*Math.sqrt(variance);			
			m_variance = variance;
			// Each component spans four SDs either side of its own mean. Mean 0 and variance 1
			// give components at -2 and 2 and an overall range of -6 to 6.
			m_minObsValueHigh = m_meanHigh - NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(variance);
			m_maxObsValueHigh = m_meanHigh + NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(variance);
			m_minObsValueLow = m_meanLow - NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(variance);
			m_maxObsValueLow = m_meanLow + NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(variance);
			m_minObsValue = m_minObsValueLow;//lower min obs value is the min
			m_maxObsValue = m_maxObsValueHigh;//upper max obs value is the max 
		}
			
		@Override
		protected double generateRandomObsValue() {
			double obsValue = 0d;
			double randStandGauss = StatsInvadersUtil.getRandomStandardGaussian();
			boolean chooseHighMean = StatsInvadersUtil.getRandomBoolean();
			if (chooseHighMean) {
				obsValue =  m_meanHigh + randStandGauss*Math.sqrt(m_variance);
			} else {
				obsValue =  m_meanLow + randStandGauss*Math.sqrt(m_variance);
			}
			// Trimmed to two decimals and not clipped to the range.
			return StatsInvadersUtil.trimToNDecimalPlaces(obsValue, 2);
		}

		@Override
		public double getPValueForObsValue(double obsValue, boolean isUpperTail) {
			throw new UnsupportedOperationException("Not supported yet.");
		}

		@Override
		public double getDensityForObsValue(double obsValue) {
			// The mixture density: each component is picked with even odds, so this is half the
			// sum of the two normal densities.
			return 0.5*(1/(Math.sqrt(2*Math.PI*m_variance)))*(Math.exp(-Math.pow(obsValue-m_meanHigh,2)/(2*m_variance))//high mean
					+ Math.exp(-Math.pow(obsValue-m_meanLow,2)/(2*m_variance)));//low mean
		}
	
		@Override
		public double getMinDensityValue() {
			// Both range ends lie four SDs from their component mean, so the two densities are
			// equal.
			return (Math.min(getDensityForObsValue(m_minObsValueLow), getDensityForObsValue(m_maxObsValueHigh)));
		}
		
		@Override
		public double getMaxDensityValue() {
			// Both means give the same peak, a little over half of 1/sqrt(2*pi*variance).
			return (Math.max(getDensityForObsValue(m_meanLow), getDensityForObsValue(m_meanHigh)));
		}

		public double getMinObsValue() {
			return m_minObsValueLow;
		}

		public double getMaxObsValue() {
			return m_maxObsValueHigh;
		}


}
