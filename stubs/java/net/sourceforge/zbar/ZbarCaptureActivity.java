// Stand-in for the ZBar scanner screen (net.sourceforge.zbar): the project's own zxing scanner does the work.
package net.sourceforge.zbar;

public class ZbarCaptureActivity extends com.ef.service.engineer.activity.module.zxing.CaptureActivity {
}
