/*
 * Turns a drag across the nine GesturePoints into a pattern string of node ids and draws the
 * connecting lines into an off-screen bitmap, which onDraw copies to the screen. Each new node
 * adds a segment, and when a straight move jumps over an unused middle node, that node is filled
 * in. When the finger lifts, the pattern is either encoded and checked against the expected value
 * or handed to the listener as it is. showResultPath posts ResetRunnable, and that is the only
 * place where the pattern, segments and node states are cleared, so each gesture has to be
 * followed by a call to it before the next one starts empty.
 */
package com.sylaza.ixnovio.gesturelock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.sylaza.ixnovio.R;
import com.ixnovio.library.security.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 绘制手势线
 */
public class GestureDrawline extends View {
	private int touchX;
	private int touchY;
	/**
	 * Shared drawing target: every line goes into it through canvas, and onDraw copies it to the
	 * view.
	 */
	private Bitmap bitmap;
	private List<GesturePoint> nodes;
	private Canvas canvas;
	private Paint paint;
	/**
	 * Committed segments in drawing order, which redrawSegments and showResultPath replay.
	 */
	private List<Pair<GesturePoint, GesturePoint>> segments;
	/**
	 * Keys are "low,high" id pairs of two nodes in a straight line of three, and each maps to the
	 * node between them.
	 */
	private Map<String, GesturePoint> nodeByKey;
	private int[] screenSize;
	private GestureListener listener;
	private GesturePoint currentNode;
	private boolean verifyMode;
	/**
	 * Node ids in the order they were entered, for example "1235".
	 */
	private StringBuilder pattern;
	private String expected;
	/**
	 * False while a result is on show, so touches are ignored until ResetRunnable sets it back to
	 * true.
	 */
	private boolean enabled = true;

	public GestureDrawline(Context context, List<GesturePoint> list, boolean verifyMode, String expected, GestureListener listener)
    {
      super(context);
      this.screenSize = ScreenUtil.getScreenSize(context);
      this.paint = new Paint(Paint.DITHER_FLAG);
      // A square of screen width, the same size setParentView gives this view.
      this.bitmap = Bitmap.createBitmap(this.screenSize[0], this.screenSize[0], Bitmap.Config.ARGB_8888);
      this.canvas = new Canvas();
      this.canvas.setBitmap(this.bitmap);

      this.paint.setStyle(Paint.Style.STROKE);
      this.paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding));
      this.paint.setColor(Color.rgb(0, 150, 230));
      this.paint.setAntiAlias(true);

      this.nodes = list;
      this.segments = new ArrayList<Pair<GesturePoint,GesturePoint>>();

      // 两端节点之间被跨过的中间节点
      this.nodeByKey = new HashMap<String, GesturePoint>();
      // Covers all eight lines of three on the grid: three rows, three columns and two diagonals.
      // For example, 1 and 3 pass through 2.
      this.nodeByKey.put("1,3", findNodeById(2));
      this.nodeByKey.put("1,7", findNodeById(4));
      this.nodeByKey.put("1,9", findNodeById(5));
      this.nodeByKey.put("2,8", findNodeById(5));
      this.nodeByKey.put("3,7", findNodeById(5));
      this.nodeByKey.put("3,9", findNodeById(6));
      this.nodeByKey.put("4,6", findNodeById(5));
      this.nodeByKey.put("7,9", findNodeById(8));

      this.listener = listener;
      this.verifyMode = verifyMode;
      this.pattern = new StringBuilder();
      this.expected = expected;
    }
	
	/**
	 * Linear search by id that returns null when no node has that id.
	 */
	private GesturePoint findNodeById(int id)
    {
		GesturePoint p = null;
      Iterator<GesturePoint> iterator = this.nodes.iterator();
      while (iterator.hasNext())
      {
        p =  iterator.next();
        if (p.getIndex() == id)
            return p;
      }

      return null;
    }
	
	protected void onDraw(Canvas canvas)
    {
      canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
    }
	
	public boolean onTouchEvent(MotionEvent event)
    {
      // The method returns true even when input is disabled, so the view keeps getting the rest of
      // the gesture.
      if(this.enabled) {
        this.paint.setColor(Color.rgb(0, 150, 230));
        switch (event.getAction())
        {
        default:
          break;
        case MotionEvent.ACTION_DOWN:
          this.touchX = (int)event.getX();
          this.touchY = (int)event.getY();
          // A press in a gap between nodes leaves currentNode null, and the first node entered
          // during a later move then starts the pattern.
          this.currentNode = findNodeAt(this.touchX, this.touchY);
          if (this.currentNode != null)
          {
            this.currentNode.setState(1);
            this.pattern.append(this.currentNode.getIndex());
          }
          invalidate();
          break;
        case MotionEvent.ACTION_UP:
          // In verify mode the id string is encoded with SecurityUtils and compared with expected.
          // An exception is only printed, and then neither callback fires.
          if (this.verifyMode)
          {
            try
            {
              if (this.expected.equals(SecurityUtils.encode(this.pattern.toString())))
                this.listener.onPatternCorrect();
              else
                this.listener.onPatternWrong();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            break;
          }
          // In setup mode the plain id string is handed to the listener.
          this.listener.onPatternComplete(this.pattern.toString());
          break;
        case MotionEvent.ACTION_MOVE:
          // Each move clears the bitmap and replays the committed segments, which erases the loose
          // line to the finger from the previous move.
          redrawSegments();
          int x = (int)event.getX();
          int y = (int)event.getY();
          GesturePoint point = findNodeAt(x,y);
          if ((this.currentNode == null) && (point == null))break;
          if (this.currentNode == null)
          {
            this.currentNode = point;
            this.currentNode.setState(1);
            this.pattern.append(this.currentNode.getIndex());
          }
          // If there is no node under the finger, or it is the current node, or it is already in
          // the pattern, only a loose line to the finger is drawn and nothing is committed, so no
          // node is entered twice.
          if ((point == null) || (this.currentNode.equals(point)) || (1 == point.getState()))
          {
            this.canvas.drawLine(this.currentNode.getCenterX(), this.currentNode.getCenterY(), event.getX(), event.getY(), this.paint);
          }
          else
          {
            this.canvas.drawLine(this.currentNode.getCenterX(), this.currentNode.getCenterY(), point.getCenterX(), point.getCenterY(), this.paint);
            
            point.setState(1);
            int i = this.currentNode.getIndex();
            int j = point.getIndex();
            // The smaller id goes first to match the nodeByKey keys; a move from 9 to 7 gives the
            // key "7,9" and so node 8.
            String key = (i < j) ? i + "," + j : j + "," + i;
            GesturePoint middleNode = this.nodeByKey.get(key);
            // With no node in between, or one that is already used, a single direct segment is
            // committed.
            if ((middleNode == null) || (1 == middleNode.getState()))
            {
              Pair<GesturePoint,GesturePoint> p1 = new Pair<GesturePoint,GesturePoint>(this.currentNode, point);
              this.segments.add(p1);
              this.pattern.append(point.getIndex());
              this.currentNode = point;
            }
            else
            {
              // An unused middle node splits the move into two segments, and its id is appended
              // before the target's, so a drag from 1 straight to 3 appends "23".
              Pair<GesturePoint,GesturePoint> p1 = new Pair<GesturePoint,GesturePoint>(this.currentNode, middleNode);
              this.segments.add(p1);
              this.pattern.append(middleNode.getIndex());

              p1 = new Pair<GesturePoint,GesturePoint>(middleNode, point);
              this.segments.add(p1);
              this.pattern.append(point.getIndex());

              middleNode.setState(1);
              this.currentNode = point;
            }
          }
          invalidate();
          break;
        }
      }
      return true;
    }
	
	public final void showResultPath(long delayMillis)
    {
      // With a positive delay, input is turned off, every segment end gets state 2 and the path is
      // redrawn without the loose line. With zero or less, nothing is redrawn and only the reset
      // is posted.
      if (delayMillis > 0L)
      {
        this.enabled = false;
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.paint.setColor(Color.rgb(0, 150, 230));
        Iterator<Pair<GesturePoint,GesturePoint>> iterator = this.segments.iterator();
        while (true)
        {
          if (!iterator.hasNext())
          {
            invalidate();
            break;
          }
          Pair<GesturePoint,GesturePoint> p = iterator.next();
          p.first.setState(2);
          p.second.setState(2);
          this.canvas.drawLine(p.first.getCenterX(), p.first.getCenterY(), p.second.getCenterX(), p.second.getCenterY(), this.paint);
        }
      }
      // The Handler binds to the calling thread's Looper, so that thread needs one; ResetRunnable
      // runs on it after delayMillis.
      Handler handler = new Handler();
      ResetRunnable resetRunnable = new GestureDrawline.ResetRunnable();
      handler.postDelayed(resetRunnable, delayMillis);
    }
	
	/**
	 * Returns the first node whose rectangle holds the point, with the left and top edges inside
	 * and the right and bottom edges outside. A point in a gap between the inset nodes gives null.
	 */
	private GesturePoint findNodeAt(int x,int y)
    {
		GesturePoint point = null;
      Iterator<GesturePoint> iterator = this.nodes.iterator();
      while (true)
      {
        if (iterator.hasNext())
        {
          point = iterator.next();
          int startX = point.getLeftX();
          int endX = point.getRightX();
          if ((x < startX) || (x >= endX))
            continue;
          int startY = point.getTopY();
          int endY = point.getBottomY();
          if ((y < startY) || (y >= endY))
            continue;
          return point;
        }
        else
        {
          return null;
        }
      }
    }
	
	/**
	 * Clears the whole bitmap and draws every committed segment; callers invalidate afterwards.
	 */
	private void redrawSegments()
    {
      this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      Iterator<Pair<GesturePoint,GesturePoint>> iterator = this.segments.iterator();
      while (true)
      {
        if (!iterator.hasNext())
          return;
        Pair<GesturePoint, GesturePoint> p = iterator.next();
        this.canvas.drawLine(p.first.getCenterX(), p.first.getCenterY(), p.second.getCenterX(), p.second.getCenterY(), this.paint);

      }
    }
	
	/**
	 * Called when the finger lifts: onPatternComplete in setup mode, and one of the other two in
	 * verify mode.
	 */
	public static abstract interface GestureListener
    {
		public abstract void onPatternComplete(String pattern);
      public abstract void onPatternCorrect();
      public abstract void onPatternWrong();
    }
	
	/**
	 * Posted by showResultPath to restore the start state: an empty pattern and segment list, a
	 * cleared bitmap, every node at state 0, and input enabled again.
	 */
	final class ResetRunnable implements Runnable{
		@Override
		public final void run()
		{
			GestureDrawline.this.pattern = new StringBuilder();
			GestureDrawline.this.segments.clear();
			GestureDrawline.this.redrawSegments();
			for (GesturePoint nodes : nodes)
				nodes.setState(0);
	        invalidate();
			enabled = true;
		}
	}
}
