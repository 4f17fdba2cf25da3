package org.apache.mina.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.sec.android.app.b2b.edu.smartschool.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must run before the view is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawing_poll);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.raw.beep, menu);
		// Returning true shows the menu.
		return true;
	}

}
