/*
 * Installs every resource the manager lists as not yet active, ordered by each one's position in
 * the preload list given at construction. Installs run one after another through
 * concatMapDelayError, and each result, successful or not, is passed to the callback as it
 * arrives. When there is nothing to install, a single success result with no payload is reported
 * instead.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpAutoUpgradeResTask {

    private UpResourceManager manager;
    private List<UpPreloadResourceInfo> upgradeResList;
    private UpResourceCallback callback;

    UpAutoUpgradeResTask(UpResourceManager upResourceManager, List<UpPreloadResourceInfo> upPreloadResourceInfos, UpResourceCallback callback) {
        this.manager = upResourceManager;
        this.upgradeResList = upPreloadResourceInfos;
        this.callback = callback;
    }

    void execute() {

        List<UpResourceInfo> infos = manager.getLatestList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo source) {
                return !source.isActive();//只安装尚未激活的资源
            }
        });
        if (infos.isEmpty()) {
            // Nothing inactive means nothing to install, and that is reported as success with a
            // null resource.
            UpResourceResult<UpResourceInfo> result = new UpResourceResult<UpResourceInfo>(UpResourceResult.ErrorCode.SUCCESS, null, "没有需要更新的资源");
            callback.onResult(result);
            return;
        }

        // Resources found in upgradeResList sort by their index, while absent ones get
        // Integer.MAX_VALUE and sort last, keeping their relative order because Collections.sort
        // is stable. Indices are never negative, so the subtraction cannot overflow: index 2
        // against an absent resource gives 2 - 2147483647, a negative value that places it first.
        Collections.sort(infos, new Comparator<UpResourceInfo>() {
            @Override
            public int compare(UpResourceInfo o1, UpResourceInfo o2) {
                int indexA = findIndex(upgradeResList, o1.getName(), o1.getType());
                int indexB = findIndex(upgradeResList, o2.getName(), o2.getType());
                return  indexA - indexB;
            }
        });//按照 upgradeResList 中的顺序升序排序
        // Each install is subscribed only after the previous one completes, and the chain has no
        // subscribeOn, so the first install starts on the thread calling execute.
        Observable.fromIterable(infos)
                .concatMapDelayError(new Function<UpResourceInfo, ObservableSource<UpResourceResult<UpResourceInfo>>>() {
                    @Override
                    public ObservableSource<UpResourceResult<UpResourceInfo>> apply(UpResourceInfo upResourceInfo) throws Exception {
                        return rxInstall(upResourceInfo);
                    }
                }).subscribe(new Consumer<UpResourceResult<UpResourceInfo>>() {
            @Override
            public void accept(UpResourceResult<UpResourceInfo> result) throws Exception {
                if(callback != null){
                    callback.onResult(result);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UpResourceLog.logger().error(throwable.getMessage(),throwable);
                if(callback != null){
                    // Any stream error becomes one FAILURE result carrying the exception message,
                    // so the callback sees failures through the same onResult.
                    UpResourceResult<UpResourceInfo> result = new UpResourceResult<>(UpResourceResult.ErrorCode.FAILURE, null,
                            "安装资源信息时遇到异常：" + throwable.getMessage());
                    callback.onResult(result);
                }
            }
        });
    }

    private Observable<UpResourceResult<UpResourceInfo>> rxInstall(final UpResourceInfo upResourceInfo) {
        return Observable.create(new ObservableOnSubscribe<UpResourceResult<UpResourceInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<UpResourceResult<UpResourceInfo>> emitter) {
                manager.install(upResourceInfo, new UpResourceCallback() {
                    @Override
                    public void onResult(UpResourceResult<UpResourceInfo> result) {
                        // A failed result keeps its status and only gets the prefix added to its
                        // extra info; because failures are emitted as normal items, they do not
                        // stop the remaining installs.
                        if (!result.isSuccessful()) {
                            result.setExtraInfo("安装资源信息时遇到异常：" + result.getExtraInfo());
                        }
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    // Prompts raised during installation are ignored.
                    @Override
                    public void onPrompt(UpResourcePrompter.PromptAction action) {

                    }
                }, null);
            }
        });

    }


    /**
     * Returns the position of the first entry whose resName and type text both match, or
     * Integer.MAX_VALUE for a null, empty or non-matching list; for example, with entries (a, x)
     * and (b, x), name b of type x gives 1.
     */
    private int findIndex(List<UpPreloadResourceInfo> createResInfoList, String correspondence, String type) {
        if (createResInfoList == null || createResInfoList.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        int index = Integer.MAX_VALUE;

        for (int i = 0; i < createResInfoList.size(); i++) {
            UpPreloadResourceInfo info = createResInfoList.get(i);
            if (UpResourceHelper.equals(info.getResName(), correspondence) //根据resName 和type确定一个唯一的info， 取值
                    && UpResourceHelper.equals(info.getType().getText(), type)) {
                index = i;
                break;
            }
        }
        return index;
    }


}
