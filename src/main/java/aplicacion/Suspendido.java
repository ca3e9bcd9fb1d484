/*
 * Screen shown when the startup reply marks the account as suspended: it hides the action bar, and
 * its close button finishes it.
 */
package aplicacion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.turadioinfo.app252044radiooasis.R;

public class Suspendido extends AppCompatActivity {

	public Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_suspendido);
		closeButton = (Button) findViewById(R.id.cerrar);

		getSupportActionBar().hide();

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this screen closes here; the startup screen has already finished.
				finish();
			}
		});

	}
}
