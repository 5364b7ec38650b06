package ss.anoop.awesometextinputlayout;

public final class R {

  private R() {
  }

  public static final class attr {
    public static final int animatedTextSize = 0x7f030048;
    public static final int animationDuration = 0x7f030049;
    public static final int borderColor = 0x7f03008b;
    public static final int borderWidth = 0x7f03008e;
    public static final int cornerRadius = 0x7f0301a3;

    private attr() {
    }
  }

  public static final class styleable {
    public static final int[] AwesomeTextInputLayout = {0x7f030048, 0x7f030049, 0x7f03008b, 0x7f03008e, 0x7f0301a3};
    public static final int AwesomeTextInputLayout_animatedTextSize = 0x00000000;
    public static final int AwesomeTextInputLayout_animationDuration = 0x00000001;
    public static final int AwesomeTextInputLayout_borderColor = 0x00000002;
    public static final int AwesomeTextInputLayout_borderWidth = 0x00000003;
    public static final int AwesomeTextInputLayout_cornerRadius = 0x00000004;

    private styleable() {
    }
  }
}
