// Stand-in for the app's camera barcode scanner (an adapted ZXing capture screen), which needs a
// camera device. Here the user types the code the camera would have read. The contract is the
// scanner's: on confirm the code goes back under "ponitcode" with result code 5000; back cancels.
package emp.meichis.ylpmapp.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	/** The result code the callers test for (their SCAN_RESULT). */
	public static final int RESULT_SCANNED = 5000;
	/** The extra the callers read; the spelling is theirs. */
	public static final String EXTRA_CODE = "ponitcode";

	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫描条码");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		codeEdit = new EditText(this);
		codeEdit.setSingleLine(true);
		codeEdit.setHint("请输入条码");
		layout.addView(codeEdit, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = codeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					return;
				}
				setResult(RESULT_SCANNED, new Intent().putExtra(EXTRA_CODE, text));
				finish();
			}
		});
		layout.addView(okButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(layout);
	}
}
