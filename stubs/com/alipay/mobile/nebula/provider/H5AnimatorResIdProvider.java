// Stand-in for mPaaS Nebula's H5AnimatorResIdProvider: names the anim resources H5Activity opens and closes with.
package com.alipay.mobile.nebula.provider;

import android.os.Bundle;

public interface H5AnimatorResIdProvider {
    String startActivityEnterAnim(Bundle bundle);

    String startActivityEnterExitAnim(Bundle bundle);

    String finishActivityEnterAnim(Bundle bundle);

    String finishActivityEnterExitAnim(Bundle bundle);
}
