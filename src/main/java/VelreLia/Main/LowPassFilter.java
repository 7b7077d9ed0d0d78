/*
 * Exponential smoothing kept per instance: with alpha 0.2, a kept 10 and a new 20 give 12. A
 * separate instance is needed for each sensor stream, since started and out belong to one.
 */
package VelreLia.Main;

/** Smooths sensor values: each new value moves the kept one by alpha of the difference. */
class LowPassFilter
{
	private final float alpha;
	private boolean started = false;

	LowPassFilter(float alpha)
	{
		this.alpha = alpha;
	}

	// Moves out toward in (the first call takes in as it is); returns out
	float[] filter(float[] in, float[] out)
	{
		// Only as many elements as the shorter array holds are processed.
		for (int i = 0; i < out.length && i < in.length; i++)
		{
			out[i] = started ? out[i] + alpha * (in[i] - out[i]) : in[i];
		}
		started = true;
		return out;
	}
}
