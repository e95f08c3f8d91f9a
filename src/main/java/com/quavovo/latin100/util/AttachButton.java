/*
 * A draggable disc button that moves inside its parent and, when released, slides to the nearer
 * side edge. Touch is tracked in screen pixels: DOWN records the parent's screen bounds, MOVE
 * shifts the view by each finger delta once a small threshold is passed, and UP or CANCEL passes
 * the final centre to an optional listener, snapping only if the listener does not consume it.
 * Backgrounds switch between drag and attached shapes, and the disc image can spin endlessly.
 */
package com.quavovo.latin100.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import onez.latin100.R;

/**
 * 自定义可吸附边缘的控件
 */
public class AttachButton extends FrameLayout {

  private ImageView discImageView;

  /**
   * Set once a single MOVE step travels at least 2dp from the previous event, not from the DOWN
   * point.
   */
  private boolean isDrag;
  private float mLastRawX, mLastRawY;
  /**
   * Parent size and screen origin, captured on DOWN and used for bounds checks, clamping and edge
   * snapping.
   */
  private int mRootMeasuredWidth, mRootMeasuredHeight, mRootTopY, mRootLeftX;
  private ObjectAnimator rotationAnimator;

  /**
   * onDragStart fires once per drag, onDragMove gets the centre in screen pixels after each move,
   * and onDragEnd returning true suppresses snapping.
   */
  public interface OnDragListener {
    void onDragStart();
    void onDragMove(float currentX, float currentY);
    boolean onDragEnd(float finalX, float finalY);
  }

  private OnDragListener onDragListener;

  public void setOnDragListener(OnDragListener listener) {
    this.onDragListener = listener;
  }

  /**
   * Both come from styled attributes and default to true; false disables snapping or dragging
   * respectively.
   */
  private boolean customIsAttach;
  private boolean customIsDrag;

  public void resetAttachedRightStyle(){
    updateAttachedBackground(false);
  }

  /**
   * Passing true gives the shape with square left corners, false the one with square right
   * corners.
   */
  public void resetAttachedRightStyle(boolean isRight){
    updateAttachedBackground(isRight);
  }

  public AttachButton(@NonNull Context context) {
    this(context,null);
  }

  public AttachButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context,attrs,0);
  }

  public AttachButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setClickable(true);
    initAttrs(context,attrs);

    discImageView = new ImageView(context);
    discImageView.setImageResource(R.drawable.music_floatball);
    // 图片充满整个圆形区域
    discImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    // 确保圆角裁剪生效
    discImageView.setOutlineProvider(new ViewOutlineProvider() {
      @Override
      public void getOutline(View view, Outline outline) {
        outline.setOval(0, 0, view.getWidth(), view.getHeight());
      }
    });
    discImageView.setClipToOutline(true);

    int size = dpToPx(50);
    LayoutParams Params = new LayoutParams(size, size, Gravity.CENTER);
    addView(discImageView, Params);

    updateAttachedBackground(false);
    setElevation(dpToPx(6));
  }

  private void initAttrs(Context context, AttributeSet attrs){
    // Attributes are read by position: index 0 into customIsAttach, index 1 into customIsDrag.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AttachButton);
    customIsAttach = a.getBoolean(0,true);
    customIsDrag = a.getBoolean(1,true);
    a.recycle();
  }


  /**
   * Returning true regardless of super's result keeps the parent sending this view the rest of the
   * gesture.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // 拦截子View事件
    super.dispatchTouchEvent(ev);
    return true;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!customIsDrag)return super.onTouchEvent(event);
    float rawX = event.getRawX();
    float rawY = event.getRawY();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        isDrag = false;
        mLastRawX = rawX;
        mLastRawY = rawY;

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
          int[] parentLocation = new int[2];
          // 获取相对于屏幕的坐标
          parent.getLocationOnScreen(parentLocation);

          // The parent's size and screen position are taken on DOWN and reused for the whole gesture.
          mRootMeasuredHeight = parent.getMeasuredHeight();
          mRootMeasuredWidth = parent.getMeasuredWidth();
          // 屏幕坐标系下的 X 和 Y
          mRootLeftX = parentLocation[0];
          mRootTopY = parentLocation[1];
        }
        break;

      case MotionEvent.ACTION_MOVE:

        // 边界检查：handle 是否在 parent 内部（传入的是 rawX/rawY ）
        if (rawX < mRootLeftX || rawX > mRootLeftX + mRootMeasuredWidth || rawY < mRootTopY || rawY > mRootTopY + mRootMeasuredHeight) {
          // Outside the parent the view stays put and mLastRaw is not updated, so the first move
          // back inside applies the whole excursion at once.
          return super.onTouchEvent(event);
        }

        float deltaRawX = rawX - mLastRawX;
        float deltaRawY = rawY - mLastRawY;

        // Example at density 3: dpToPx(2) is 6px, so a step of (3,4), length 5, starts nothing but
        // (6,8), length 10, does.
        if (!isDrag && Math.hypot(deltaRawX, deltaRawY) >= dpToPx(2)) {
          isDrag = true;
          updateDraggingBackground();
          if (onDragListener != null) {
            onDragListener.onDragStart();
          }
        }

        if (isDrag) {
          // 计算新的 X 和 Y 位置
          float newX = getX() + deltaRawX;
          float newY = getY() + deltaRawY;

          // 限制在 parent 中
          newX = Math.max(0, Math.min(newX, mRootMeasuredWidth - getWidth()));
          newY = Math.max(0, Math.min(newY, mRootMeasuredHeight - getHeight()));

          setX(newX);
          setY(newY);


          if (onDragListener != null) {
            onDragListener.onDragMove(rawCenterX(), rawCenterY());
          }
        }

        mLastRawX = rawX;
        mLastRawY = rawY;
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Without a drag the event falls through to super, which lets a plain tap produce a click.
        if (isDrag) {
          boolean consumed = false;

          if (onDragListener != null) {
            consumed = onDragListener.onDragEnd(rawCenterX(), rawCenterY());
          }

          if (!consumed && customIsAttach) {
            attachToNearestEdge();
          }

          // Returning here keeps super from seeing the UP, so a drag never also fires a click.
          return true;
        }
        break;

      default:
        break;
    }

    return super.onTouchEvent(event);
  }

  /** 控件中心点的屏幕 X 坐标 */
  private float rawCenterX(){
    // Parent screen origin plus centre in parent coordinates: parent at 0, getX 930, width 150
    // gives 1005.
    int[] location = new int[2];
    ((ViewGroup) getParent()).getLocationOnScreen(location);

    // 在 parent 内的坐标
    float vx = getX() + getWidth() / 2f;

    // 转换到屏幕坐标
    return location[0] + vx;
  }

  /** 控件中心点的屏幕 Y 坐标 */
  private float rawCenterY(){
    int[] location = new int[2];
    ((ViewGroup) getParent()).getLocationOnScreen(location);

    // 在 parent 内的坐标
    float vy = getY() + getHeight() / 2f;

    // 转换到屏幕坐标
    return  location[1] + vy;
  }

  private void attachToNearestEdge() {
    float centerX = getX() + (float) getWidth() / 2;
    // Example: parent 1080, view 150: a centre at 600 or exactly 540 snaps right to x 930, one at
    // 400 snaps left to 0.
    boolean attachRight = centerX >= mRootMeasuredWidth / 2f;
    float targetX = attachRight ? mRootMeasuredWidth - getWidth() : 0f;

    animate().cancel();
    animate()
            .x(targetX)
            .setDuration(500)
            .setInterpolator(new OvershootInterpolator(0.7f))
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                // The attached shape is applied only when the slide ends, so the fully rounded
                // drag shape stays during it.
                updateAttachedBackground(!attachRight);
                // The view's property animator is shared, so the listener is cleared to keep later
                // animate() calls from rerunning this callback.
                animate().setListener(null);
              }
            })
            .start();
  }


  /**
   * 更新吸附状态的圆角
   * @param isLeftAttached true 表示吸附在左边 false 吸附在右边
   */
  private void updateAttachedBackground(boolean isLeftAttached) {
    float R = dpToPx(30);
    // Radii pairs run top-left, top-right, bottom-right, bottom-left, so the corners on the
    // attached side are square.
    float[] radii = isLeftAttached
            ? new float[]{0f,0f, R, R, R, R, 0f,0f}
            : new float[]{R, R, 0f,  0f,  0f,  0f,  R, R};

    setBackground(createBackground(radii));
  }

  /**
   * 更新拖动状态的圆角（四角全圆，让它看起来有浮在半空中的感觉）
   */
  private void updateDraggingBackground() {
    float R = dpToPx(30);
    float[] radii = new float[]{R, R, R, R, R, R, R, R};
    setBackground(createBackground(radii));
  }

  // 创建背景 drawable
  private GradientDrawable createBackground(float[] radii) {
    int currentNightMode = getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
    boolean isDark = currentNightMode == android.content.res.Configuration.UI_MODE_NIGHT_YES;

    GradientDrawable background = new GradientDrawable();
    background.setColor(Color.parseColor(isDark ? "#2E2E2E" : "#EEEEEE"));
    background.setCornerRadii(radii);
    return background;
  }

  // dp 转 px
  private int dpToPx(float dp) {
    return Math.round(dp * getResources().getDisplayMetrics().density);
  }

  // 开始旋转动画
  public void startRotation() {
    if (rotationAnimator != null && rotationAnimator.isRunning()) {
      return;
    }

    // Starting from the current angle lets a restart after stopRotation continue from where the
    // disc halted instead of snapping back.
    float currentRotation = discImageView.getRotation();

    rotationAnimator = ObjectAnimator.ofFloat(
            discImageView,
            View.ROTATION,
            currentRotation,
            currentRotation + 360
    );

    rotationAnimator.setDuration(9_000); // 一圈的时间
    rotationAnimator.setInterpolator(new LinearInterpolator()); // 匀速旋转
    rotationAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
    rotationAnimator.start();
  }

  // 停止旋转动画
  public void stopRotation() {
    if (rotationAnimator == null) {
      return;
    }
    // Cancel leaves the disc at its current angle; nulling the field lets the next start build a
    // new animator.
    rotationAnimator.cancel();
    rotationAnimator = null;
  }

  //清理动画，避免内存泄漏
  @Override
  protected void onDetachedFromWindow() {
    stopRotation();
    super.onDetachedFromWindow();
  }
}
