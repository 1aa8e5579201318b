/*
 * Wires page tracing into the kit. A PageTraceUploaderImpl built on the application gets an
 * EventTraceUploaderImpl as its report delegate, and the uploader goes into the parameters passed
 * to initPageTrace. UPConfigOperator runs this step after the resource step and before the
 * parallel groups.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.sybird.baseInit.EventTraceUploaderImpl;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderImpl;

public class UPPageTraceConfig extends UPBaseConfig{

    public static final String CONFIG_KEY = "config_page_trace";

    public UPPageTraceConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {

        UPlusKitPageTraceParam param = new UPlusKitPageTraceParam();
        PageTraceUploader uploader = new PageTraceUploaderImpl(application);
        // The delegate is attached before the uploader is put into the parameters, so it is
        // already in place when initPageTrace receives the uploader.
        uploader.setReportDelegate(new EventTraceUploaderImpl());
        param.setUploader(uploader);

        uPlusKit.initPageTrace(param);

    }
}
