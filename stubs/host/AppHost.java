// The host that starts the app, in place of a phone: it runs the backend's replacement, launches
// SplashActivity in Robolectric, follows the app to HomeActivity and prints what the shown screen holds.
// README's start command runs it: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldetor.fyq.AppTestBase;
import com.meldetor.fyq.activity.HomeActivity;

import org.junit.Test;

public class AppHost extends AppTestBase {
	@Test
	public void start() {
		System.out.println("backend listening on " + server.port());
		HomeActivity home = home();
		long end = System.currentTimeMillis() + 3000;// 等首页的数据到达
		waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("== " + home.getClass().getSimpleName() + " shows:");
		print(home.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + (v.getId() != View.NO_ID ? "  " : ""));
	}
}
