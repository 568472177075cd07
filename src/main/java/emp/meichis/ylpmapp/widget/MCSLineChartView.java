package emp.meichis.ylpmapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;

import emp.meichis.ylpmapp.entity.DicDataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 月收入曲线图: one point per DicDataItem, with the item's Name as the x label and its Value,
 * parsed as a number, as the y value. The setters only store the value and invalidate, so they
 * take effect at the next draw.
 */
public class MCSLineChartView extends View {
	/**
	 * Line joins the points with straight segments, Curve with a smooth path.
	 */
	public enum Mstyle {
		Line, Curve
	}

	private List<DicDataItem> list = new ArrayList<DicDataItem>();
	/**
	 * Top of the y axis. It is raised when a value is larger, so no point is cut off.
	 */
	private int ytotal;
	/**
	 * Number of equal divisions of the y axis, each with a label.
	 */
	private int ydivision;
	private String xunit;
	private String yunit;
	/**
	 * Draws a horizontal grid line at every y division when true, only a short tick otherwise.
	 */
	private boolean isylineshow;
	/**
	 * Top and bottom margins of the plot area in px; the x labels are drawn in the bottom one.
	 */
	private int margint = 20;
	private int marginb = 50;
	private Mstyle mstyle = Mstyle.Line;

	private Paint axisPaint;
	private Paint gridPaint;
	private Paint textPaint;
	private Paint linePaint;
	private Paint pointPaint;

	/**
	 * @param context 上下文
	 * @param list    the points; null or empty draws the axes only
	 * @param ytotal  top of the y axis, e.g. 50
	 * @param ydivision number of y divisions, e.g. 8
	 * @param xunit   unit shown at the end of the x axis, "" for none
	 * @param yunit   unit shown above the y axis, "" for none
	 * @param isylineshow whether horizontal grid lines are drawn
	 */
	public MCSLineChartView(Context context, List<DicDataItem> list, int ytotal, int ydivision, String xunit,
			String yunit, boolean isylineshow) {
		super(context);
		if (list != null) {
			this.list = new ArrayList<DicDataItem>(list);
		}
		this.ytotal = ytotal;
		this.ydivision = ydivision;
		this.xunit = xunit == null ? "" : xunit;
		this.yunit = yunit == null ? "" : yunit;
		this.isylineshow = isylineshow;

		float density = getResources().getDisplayMetrics().density;

		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(Color.GRAY);
		axisPaint.setStrokeWidth(density);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(Color.rgb(219, 238, 244));
		gridPaint.setStrokeWidth(density);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.rgb(0, 122, 204));
		linePaint.setStrokeWidth(2 * density);
		linePaint.setStyle(Paint.Style.STROKE);

		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setColor(Color.rgb(0, 122, 204));
		pointPaint.setStyle(Paint.Style.FILL);
	}

	public void setIsylineshow(boolean isylineshow) {
		this.isylineshow = isylineshow;
		invalidate();
	}

	public void setMargint(int margint) {
		this.margint = margint;
		invalidate();
	}

	public void setMarginb(int marginb) {
		this.marginb = marginb;
		invalidate();
	}

	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle == null ? Mstyle.Line : mstyle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float gap = 4 * density;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;

		// 取出各点的值; a missing or unreadable Value counts as 0.
		int count = list.size();
		float[] values = new float[count];
		float maxvalue = 0;
		float minvalue = 0;
		for (int i = 0; i < count; i++) {
			values[i] = parseValue(list.get(i));
			maxvalue = Math.max(maxvalue, values[i]);
			minvalue = Math.min(minvalue, values[i]);
		}

		// The y axis runs from 0 (or the lowest negative value) to ytotal, raised to the largest
		// value, in ydivision whole-number steps.
		int divisions = ydivision > 0 ? ydivision : 1;
		float ymin = minvalue < 0 ? (float) Math.floor(minvalue) : 0;
		float top = Math.max(ytotal, maxvalue);
		long step = (long) Math.ceil((top - ymin) / divisions);
		if (step <= 0) {
			step = 1;
		}
		float ymax = ymin + step * divisions;

		// The left margin fits the widest y label.
		float labelWidth = 0;
		for (int i = 0; i <= divisions; i++) {
			labelWidth = Math.max(labelWidth, textPaint.measureText(formatValue(ymin + step * i)));
		}
		float left = getPaddingLeft() + labelWidth + 2 * gap;
		float right = width - getPaddingRight() - gap - (xunit.length() > 0 ? textPaint.measureText(xunit) + gap : 0);
		float plottop = getPaddingTop() + margint + (yunit.length() > 0 ? textHeight : 0);
		float bottom = height - getPaddingBottom() - marginb;
		if (right <= left || bottom <= plottop) {
			return;
		}

		// y axis: labels and grid lines or ticks.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= divisions; i++) {
			float y = bottom - (bottom - plottop) * i / divisions;
			if (isylineshow && i > 0) {
				canvas.drawLine(left, y, right, y, gridPaint);
			} else {
				canvas.drawLine(left - gap, y, left, y, axisPaint);
			}
			canvas.drawText(formatValue(ymin + step * i), left - gap - density, y - (fm.ascent + fm.descent) / 2, textPaint);
		}
		canvas.drawLine(left, plottop, left, bottom, axisPaint);
		canvas.drawLine(left, bottom, right, bottom, axisPaint);

		// 单位
		textPaint.setTextAlign(Paint.Align.LEFT);
		if (yunit.length() > 0) {
			canvas.drawText(yunit, getPaddingLeft() + gap, plottop - textHeight / 2, textPaint);
		}
		if (xunit.length() > 0) {
			canvas.drawText(xunit, right + gap, bottom - (fm.ascent + fm.descent) / 2, textPaint);
		}

		if (count == 0) {
			return;
		}

		// Each point sits in the middle of its own equal slot, so a single point is centred.
		float slot = (right - left) / count;
		float[] xs = new float[count];
		float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			xs[i] = left + slot * (i + 0.5f);
			ys[i] = bottom - (bottom - plottop) * (values[i] - ymin) / (ymax - ymin);
		}

		// x labels: when they would overlap, only every n-th one is drawn.
		float namewidth = 0;
		for (int i = 0; i < count; i++) {
			namewidth = Math.max(namewidth, textPaint.measureText(getName(list.get(i))));
		}
		int every = (int) Math.ceil((namewidth + gap) / slot);
		if (every < 1) {
			every = 1;
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < count; i++) {
			canvas.drawLine(xs[i], bottom, xs[i], bottom + gap, axisPaint);
			if (i % every == 0) {
				canvas.drawText(getName(list.get(i)), xs[i], bottom + gap - fm.ascent, textPaint);
			}
		}

		// 折线
		Path path = new Path();
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < count; i++) {
			if (mstyle == Mstyle.Curve) {
				float cx = (xs[i - 1] + xs[i]) / 2;
				path.cubicTo(cx, ys[i - 1], cx, ys[i], xs[i], ys[i]);
			} else {
				path.lineTo(xs[i], ys[i]);
			}
		}
		canvas.drawPath(path, linePaint);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(xs[i], ys[i], 3 * density, pointPaint);
		}
	}

	private static float parseValue(DicDataItem item) {
		if (item == null || item.getValue() == null) {
			return 0;
		}
		try {
			float v = Float.parseFloat(item.getValue().trim());
			return Float.isNaN(v) || Float.isInfinite(v) ? 0 : v;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String getName(DicDataItem item) {
		if (item == null || item.getName() == null) {
			return "";
		}
		return item.getName();
	}

	private static String formatValue(float value) {
		return String.valueOf(Math.round(value));
	}
}
