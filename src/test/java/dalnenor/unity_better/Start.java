package dalnenor.unity_better;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The program's start command (see README), not a test: starts the stand-in server, launches
 * SplashActivity under Robolectric, runs the main looper until the app settles and prints each
 * screen it reaches.
 */
@RunWith(AppTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		AppDriver app = AppDriver.launch(SplashActivity.class, null);
		String last = "";
		for (int i = 0; i < 100; i++) {
			app.run(100);
			String screen = app.describe();
			if (!screen.equals(last)) {
				System.out.println("SCREEN: " + screen);
				last = screen;
			}
		}
	}
}
