/*
 * Checks the ranges, peak and floor densities, moments and draws of the normal, uniform, Rayleigh
 * and bi-normal distributions built by the Distribution factory, along with observation numbering
 * and the null the factory gives for an unknown type. Areas are checked with a left Riemann sum of
 * step 0.001, which must come within 0.001 of one.
 */
package stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ranges and densities that the levels and the attack-pattern curves rest on. */
public class DistributionTest
{
    @Test
    public void normalSpansFourSdsEachSide()
    {
        // The second number is the variance: 4 gives an sd of 2, so the range is 10 ± 4·2 = 2 to
        // 18 and the peak is 1/sqrt(2π·4) = 1/sqrt(8π).
        Distribution d = Distribution.newDistribution(Distribution.NORMAL, 10, 4, 0, 0);
        assertEquals("NORMAL", d.getDistType());
        assertEquals(2, d.getMinObsValue(), 1e-12);
        assertEquals(18, d.getMaxObsValue(), 1e-12);
        assertEquals(1 / Math.sqrt(8 * Math.PI), d.getMaxDensityValue(), 1e-12);
        // The floor density is taken at the range's ends; 8 and 12 lie the same distance from the
        // mean 10.
        assertEquals(d.getDensityForObsValue(2), d.getMinDensityValue(), 1e-15);
        assertEquals(d.getDensityForObsValue(8), d.getDensityForObsValue(12), 1e-15);
    }

    @Test
    public void uniformIsFlatOnItsRangeWithEndsIncluded()
    {
        // On [2, 8] the mean is 5, the variance (8 - 2)²/12 = 3 and the density 1/6.
        Distribution d = Distribution.newDistribution(Distribution.UNIFORM, 0, 0, 2, 8);
        assertEquals(5, d.getMean(), 1e-12);
        assertEquals(3, d.getVariance(), 1e-12);
        assertEquals(1 / 6.0, d.getDensityForObsValue(2), 1e-12);
        assertEquals(1 / 6.0, d.getDensityForObsValue(8), 1e-12);
        // The density counts both ends, yet every draw lands in the half-open [2, 8).
        assertEquals(0, d.getDensityForObsValue(8.01), 0);
        for (int i = 0; i < 200; i++)
        {
            double v = d.getNextObs().getValue();
            assertTrue(v >= 2 && v < 8);
        }
    }

    @Test
    public void rayleighStartsAtAlphaAndPeaksAtAlphaPlusBeta()
    {
        // From the mean (centres kept apart) or from the variance.
        RayleighDistribution fromMean = (RayleighDistribution)Distribution.newDistribution(
            Distribution.RAYLEIGH, 1 + Math.sqrt(Math.PI / 2), 0, 1, 0, true);
        // The scale comes from the mean less alpha: (1 + sqrt(π/2) - 1)/sqrt(π/2) = 1, which gives
        // a variance of (4 - π)/2 and a peak at alpha + beta = 2.
        assertEquals(1, fromMean.m_beta, 1e-12);
        assertEquals((4 - Math.PI) / 2, fromMean.getVariance(), 1e-12);
        assertEquals(0, fromMean.getMinDensityValue(), 0);
        assertEquals(fromMean.getDensityForObsValue(2), fromMean.getMaxDensityValue(), 1e-15);
        assertTrue(fromMean.getDensityForObsValue(1.9) < fromMean.getMaxDensityValue());
        assertTrue(fromMean.getDensityForObsValue(2.1) < fromMean.getMaxDensityValue());
        // Integrates to one over its range.
        double area = 0;
        // The sum runs from alpha, where the density starts at zero, up to the largest observed
        // value.
        for (double x = 1; x < fromMean.getMaxObsValue(); x += 0.001)
        {
            area += 0.001 * fromMean.getDensityForObsValue(x);
        }
        assertEquals(1, area, 1e-3);

        // Built from a variance of 2 with alpha -3, the variance comes out exact and no draw falls
        // below alpha.
        Distribution fromVar = Distribution.newDistribution(Distribution.RAYLEIGH, 0, 2, -3, 0);
        assertEquals(2, fromVar.getVariance(), 1e-12);
        assertEquals(-3, fromVar.getMinObsValue(), 0);
        for (int i = 0; i < 200; i++) { assertTrue(fromVar.getNextObs().getValue() >= -3); }
    }

    @Test
    public void biNormalHasTwoPeaksTwoSdsFromItsMean()
    {
        Distribution d = Distribution.newDistribution(Distribution.BINORMAL, 0, 1, 0, 0);
        // With variance 1 the peaks sit at ±2 and the range reaches four sds past each one: -2 - 4
        // = -6 and 2 + 4 = 6.
        assertEquals(-6, d.getMinObsValue(), 1e-12);
        assertEquals(6, d.getMaxObsValue(), 1e-12);
        assertEquals(d.getMaxDensityValue(), d.getDensityForObsValue(-2), 1e-15);
        assertEquals(d.getMaxDensityValue(), d.getDensityForObsValue(2), 1e-15);
        // At the mean both normals are two sds away from their centres, so the dip falls well
        // below half the peak.
        assertTrue(d.getDensityForObsValue(0) < d.getDensityForObsValue(2) / 2);
        // The density of what it draws: the two normals mixed half and half.
        Distribution n = Distribution.newDistribution(Distribution.NORMAL, 0, 1, 0, 0);
        for (double x : new double[] { -3, 0, 1, 2.5 })
        {
            assertEquals((n.getDensityForObsValue(x - 2) + n.getDensityForObsValue(x + 2)) / 2,
                         d.getDensityForObsValue(x), 1e-12);
        }
        double area = 0;
        for (double x = -6; x < 6; x += 0.001) { area += 0.001 * d.getDensityForObsValue(x); }
        assertEquals(1, area, 1e-3);
    }

    @Test
    public void observationsCountUpAndUnknownTypesGiveNothing()
    {
        Distribution d = Distribution.newDistribution(Distribution.NORMAL, 0, 1, 0, 0);
        // Each distribution numbers its observations from 1, as strings.
        assertEquals("1", d.getNextObs().getIdStr());
        DistObservation second = d.getNextObs();
        assertEquals("2", second.getIdStr());
        // Drawn values are rounded to two decimal places.
        assertEquals(second.getValue(), Math.round(second.getValue() * 100) / 100.0, 1e-12);
        // Passing NUM_DIST_TYPES as the type gives null rather than a distribution.
        assertNull(Distribution.newDistribution(Distribution.NUM_DIST_TYPES, 0, 1, 0, 1));
    }
}
