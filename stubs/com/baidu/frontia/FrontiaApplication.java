// Stand-in for the Baidu Frontia SDK (not served by any registry): a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
