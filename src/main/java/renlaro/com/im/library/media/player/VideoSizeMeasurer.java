package renlaro.com.im.library.media.player;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 测量video视图尺寸的工具类
 */
public final class VideoSizeMeasurer {

  /**
   * Only 0 keeps the default spec sizes. Any other value, including the initial -1, fits the video
   * aspect ratio.
   */
  private int layoutMode = -1;

  /**
   * 视频原始宽度
   */
  private int videoWidth;
  /**
   * 视频原始高度
   */
  private int videoHeight;
  /**
   * 实际测量宽度
   */
  private int measuredWidth;
  /**
   * 实际测量高度
   */
  private int measuredHeight;
  /**
   * The Sar for width.
   */
  private int sarNum = 0;
  /**
   * The Sar for height.
   */
  private int sarDen = 0;
  /**
   * The angle for video rotation.
   */
  private int videoRotation;

  /**
   * Weak, so the measurer does not keep its view alive.
   */
  private WeakReference<View> viewRef;

  public VideoSizeMeasurer(View view) {
    this.viewRef = new WeakReference<View>(view);
  }

  public void setVideoSize(int videoWidth, int videoHeight) {
    this.videoWidth = videoWidth;
    this.videoHeight = videoHeight;
  }

  /**
   * Results are read back through the getters. Until a video size is set, the default sizes from
   * the specs are used.
   */
  public void measure(int widthMeasureSpec, int heightMeasureSpec) {

    // rotated video: swap the width and height specs
    if (this.videoRotation == 90 || this.videoRotation == 270) {
      int tem = widthMeasureSpec;
      widthMeasureSpec = heightMeasureSpec;
      heightMeasureSpec = tem;
    }

    int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
    int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
    if (this.layoutMode != 0) {
      // Also keeps the divisions below from using a zero size.
      if (videoWidth > 0 && videoHeight > 0) {

        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
          // For a 1080x1920 AT_MOST spec and 1920x1080 video, the spec ratio is 0.5625 and the
          // video ratio is 1.778. That is wider, so width = min(1920, 1080) = 1080 and height =
          // 1080 / 1.778 = 607.
          float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
          float displayAspectRatio = (float) this.videoWidth / (float) this.videoHeight;
          // The ratio is scaled only when both are positive. Both stay 0 in this class.
          if (this.sarNum > 0 && this.sarDen > 0) {
            displayAspectRatio = displayAspectRatio * this.sarNum / this.sarDen;
          }
          boolean shouldBeWider = displayAspectRatio > specAspectRatio;

          if (shouldBeWider) {
            // too wide, fix width
            width = Math.min(this.videoWidth, widthSpecSize);
            height = (int) (width / displayAspectRatio);
          } else {
            // too high, fix height
            height = Math.min(this.videoHeight, heightSpecSize);
            width = (int) (height * displayAspectRatio);
          }
        } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
          // Cross-multiplying compares ratios in integers. For a 1080x1920 spec and 1920x1080
          // video, 1920*1920 > 1080*1080, so height = 1080*1080/1920 = 607 and width stays 1080.
          if (this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
            width = heightSpecSize * this.videoWidth / this.videoHeight;
          } else if (this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
            height = widthSpecSize * this.videoHeight / this.videoWidth;
          }
        } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
          // only the width is fixed, adjust the height to match
          // aspect ratio if possible
          int tmpWidth = widthSpecSize;
          // Integer division truncates, e.g. 1080*720/1280 = 607.
          int tmpHeight = this.videoHeight * widthSpecSize / this.videoWidth;
          if (heightSpecMode == View.MeasureSpec.AT_MOST && tmpHeight > heightSpecSize) {
            // height too big, fit height
            height = heightSpecSize;
          } else {
            // adjust height to match aspect ratio
            width = tmpWidth;
            height = tmpHeight;
          }
        } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
          // only the height is fixed, adjust the width to match aspect
          // ratio if possible
          int tmpWidth = this.videoWidth * heightSpecSize / this.videoHeight;
          int tmpHeight = heightSpecSize;
          if (widthSpecMode == View.MeasureSpec.AT_MOST && tmpWidth > widthSpecSize) {
            // width too big, fit width
            width = widthSpecSize;
          } else {
            // adjust width to match aspect ratio
            width = tmpWidth;
            height = tmpHeight;
          }
        } else {
          // neither dimension is fixed, start from the video size
          int tmpWidth = this.videoWidth;
          int tmpHeight = this.videoHeight;
          if (heightSpecMode == View.MeasureSpec.AT_MOST && tmpHeight > heightSpecSize) {
            tmpWidth = this.videoWidth * heightSpecSize / this.videoHeight;
            tmpHeight = heightSpecSize;
          }
          if (widthSpecMode == View.MeasureSpec.AT_MOST && tmpWidth > widthSpecSize) {
            // width too big, adjust both to fit width
            width = widthSpecSize;
            height = this.videoHeight * widthSpecSize / this.videoWidth;
          } else {
            width = tmpWidth;
            height = tmpHeight;
          }

        }
      }
    }

    measuredWidth = width;
    measuredHeight = height;

  }

  public int getMeasuredWidth() {
    return measuredWidth;
  }

  public int getMeasuredHeight() {
    return measuredHeight;
  }
}
