package com.cydatra.aidaoyou;
import static org.junit.Assert.*;
import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProbeTest {
  @Test public void res() {
    String[] s = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.site_url);
    assertEquals("lovetgapi", s[1]);
  }
}
