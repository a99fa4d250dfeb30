package stat;

import control.StatsInvadersUtil;

import umontreal.iro.lecuyer.probdist.RayleighDist;
import umontreal.iro.lecuyer.randvar.RayleighGen;
import umontreal.iro.lecuyer.rng.MRG32k3a;

public class RayleighDistribution extends Distribution {

   /**
    * Static and replaced by every constructor, so all instances draw from the most recently
    * created stream.
    */
   public static MRG32k3a s_randomStream;
   public static RayleighGen s_randomRayleighGen;
   public double m_beta;  //Rayleigh's beta. & m_minObsValue is the alpha

   /**
    * Constructs a shifted Rayleigh distribution.
    * @param alpha the alpha (shift) parameter, used as the minimum observation value.
    * @param mean the mean, used if isMeanLesser is true.
    * @param variance the variance, used if isMeanLesser is false.
    * @param isMeanLesser if true, derive beta from the mean; otherwise derive it from the variance.
    */
   public RayleighDistribution(double alpha, double mean, double variance, boolean isMeanLesser)  {
		m_distType = RAYLEIGH;
		m_minObsValue = alpha;
		if (isMeanLesser) {
			m_mean = mean;
			// The shifted Rayleigh mean is alpha + beta*sqrt(pi/2) and its variance is (4 -
			// pi)/2*beta^2; each branch solves one of these for beta. Alpha 0 with mean 1.2533
			// gives beta of about 1.
			m_beta = (m_mean-m_minObsValue)/Math.sqrt(Math.PI/2);
			m_variance = ((4-Math.PI)/2)*m_beta*m_beta;				
		} else {
			m_variance = variance;
			m_beta = Math.sqrt(m_variance/((4-Math.PI)/2));
			m_mean = m_minObsValue + m_beta*Math.sqrt(Math.PI/2);
		}
		// The distribution has no finite upper end, so the max is placed four SDs above the mean.
		m_maxObsValue = m_mean + NUM_SDS_TO_MIN_MAX_OBS_VALUE*Math.sqrt(m_variance);		
		long [] newSeed = new long[6];
		newSeed[0] = System.currentTimeMillis()/100000;//changes every 100 seconds
		newSeed[1] = 1978;
		newSeed[2] = 1981;
		newSeed[3] = 2005;
		newSeed[4] = 2009;
		newSeed[5] = 2012;
		// The package seed is set just before the stream is created, so instances built in the
		// same 100-second window start from the same state.
		MRG32k3a.setPackageSeed(newSeed);
		s_randomStream = new MRG32k3a();
   }


   protected double generateRandomObsValue()  {
	   double obs = RayleighGen.nextDouble(s_randomStream, m_minObsValue, m_beta);
		return StatsInvadersUtil.trimToNDecimalPlaces(obs, 2);
	}
	public double getPValueForObsValue(double obsValue, boolean isUpperTail) {
	 	throw new UnsupportedOperationException("Not supported yet.");
	}
	public double getDensityForObsValue(double obsValue) {
		return RayleighDist.density(m_minObsValue, m_beta, obsValue);
	}
	public double getMinDensityValue() {
		// The density at alpha is zero, so the minimum is the alpha end.
		return Math.min(getDensityForObsValue(m_minObsValue), getDensityForObsValue(m_maxObsValue));
	}
	public double getMaxDensityValue() {
		//the mode of a shifted Rayleigh distribution is at alpha + beta
		return getDensityForObsValue(m_beta+m_minObsValue);
	}
}
