package VelreLia.Main;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest
{
	@Test
	public void starts() throws Exception
	{
		Main m = Boot.start().get();
		assertTrue(m.getTitle().toString().startsWith("VelreLia Version 1.00"));
		assertTrue(new java.io.File(Boot.oziPath() + "/System Files").isDirectory());
	}
}
