package VelreLia.Main;

/** SKELETON (to be written). */
class LowPassFilter
{
	LowPassFilter(float alpha) {}
}
