/*
 * Shows today's missions for an industry as a list and passes the user's chosen mission to a
 * callback supplied by the caller. The constructor picks and sets a layout, then immediately
 * requests the mission list. initAdapter maps the response to display rows, or maps an empty list
 * if the request fails. The adapter is built on the first result and reused afterwards. Each row
 * action closes the dialog after passing its HitDto on.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvador.sale.R;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.base.ErrorInfo;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.live.adapter.TaskListAdapter;
import com.pelvador.sale.live.adapter.decortion.DiscountSpaceItemDecoration;
import com.pelvador.sale.live.widget.MultipleStatusView;
import com.pelvador.sale.network.ISignBaseModelImpl;
import com.pelvador.sale.network.LiveObserver;
import com.pelvador.sale.network.response.HitDto;
import com.pelvador.sale.network.response.TaskInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TaskListDialog extends BaseComDialog {
   private TaskListAdapter taskListAdapter;
   /**
    * May stay null or be set after construction. The adapter's listener reads this field when an
    * item is tapped, so setting it any time before a tap is enough.
    */
   private TaskListAdapter.OnTaskCallBack callBack;
   private ISignBaseModelImpl iSignBaseModel;
   private MultipleStatusView multipleStatusView;

   public TaskListDialog(Activity activity, String industryId) {
      super(activity);
      // The horizontal layout is the default; the list layout replaces it only when
      // isScreenChange() returns false.
      int resId = R.layout.slae_dialog_task_list_hor;
      if (!isScreenChange()) resId = R.layout.slae_dialog_task_list;
      setContentView(resId);
      iSignBaseModel = new ISignBaseModelImpl();
      multipleStatusView = findViewById(R.id.multiple_status_view_task);
      // The request starts during construction, so multipleStatusView must already be found before
      // this call.
      getTodayMissionFinished(industryId);
   }

   public void setCallBack(TaskListAdapter.OnTaskCallBack callBack) {
      this.callBack = callBack;
   }

   /**
    * Maps mission ids to rows: 1 is follow, 2 is watch one minute, 3 is watch ten minutes and 4 is
    * first share. Any other id is skipped, so ids [1, 5, 4] show two rows in that order. Score and
    * finished state come from the server item, and the id is stored on the row.
    */
   private void initAdapter(List<TaskInfo> taskInfoList) {
      multipleStatusView.showContent();
      List<HitDto> hitDtos = new ArrayList<>();
      if (!taskInfoList.isEmpty()) {
         for (TaskInfo taskInfo : taskInfoList) {
            if (taskInfo.getMissionId() == 1) {
               hitDtos.add(new HitDto(R.drawable.sale_img_task_like, "关注主播", "每日限制", taskInfo.getScore()
                     , "去关注", 1, taskInfo.isFinished()));
            } else if (taskInfo.getMissionId() == 2) {
               hitDtos.add(new HitDto(R.drawable.sale_img_task_visit, "观看1分钟", "每日限制", taskInfo.getScore(), "去观看"
                     , 2, taskInfo.isFinished()));
            } else if (taskInfo.getMissionId() == 3) {
               hitDtos.add(new HitDto(R.drawable.sale_img_task_visit, "观看10分钟", "每日限制", taskInfo.getScore()
                     , "去观看", 3, taskInfo.isFinished()));

            } else if (taskInfo.getMissionId() == 4) {
               // This is the mission that ShareDialog reports with missionId "4" after a share.
               hitDtos.add(new HitDto(R.drawable.sale_img_task_share, "首次分享", "每日限制", taskInfo.getScore()
                     , "去分享", 4, taskInfo.isFinished()));
            }
         }
      }
      // Later results replace the data of the existing adapter instead of rebuilding the
      // RecyclerView and adding a second item decoration.
      if (taskListAdapter != null) {
         taskListAdapter.setNewData(hitDtos);
      } else {
         RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_task_list);
         recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
         int top = getContext().getResources().getDimensionPixelOffset(R.dimen.sale_margin_12);
         int space = getContext().getResources().getDimensionPixelOffset(R.dimen.sale_margin_8);
         recyclerView.addItemDecoration(new DiscountSpaceItemDecoration(top, space));
         taskListAdapter = new TaskListAdapter(hitDtos);
         taskListAdapter.bindToRecyclerView(recyclerView);
         // The adapter shows this view when hitDtos is empty, which also covers the failure path.
         View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.sale_empty_view, null);
         TextView tv_empty_view_des = emptyView.findViewById(R.id.tv_empty_view_des);
         tv_empty_view_des.setText("暂无任务～");
         taskListAdapter.setEmptyView(emptyView);
         // Each action forwards to callBack when one is set and then dismisses, so the dialog
         // closes even with no callback registered.
         taskListAdapter.setCallBack(new TaskListAdapter.OnTaskCallBack() {
            @Override
            public void careLiver(HitDto hitDto) {
               if (callBack != null) callBack.careLiver(hitDto);
               dismiss();
            }

            @Override
            public void visitLive(HitDto hitDto, int type) {
               if (callBack != null) callBack.visitLive(hitDto, type);
               dismiss();
            }

            @Override
            public void shareLiver(HitDto hitDto) {
               if (callBack != null) callBack.shareLiver(hitDto);
               dismiss();
            }
         });
      }
   }

   /**
    * Shows the loading state, fetches on the IO scheduler and handles the result on the main
    * thread, where the views are updated.
    */
   public void getTodayMissionFinished(String industryId) {
      multipleStatusView.showLoading();
      iSignBaseModel.getTodayMissionFinished(industryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new LiveObserver<List<TaskInfo>>() {
               @Override
               public void onSuccess(ResponseBase<List<TaskInfo>> listResponseBase) {
                  initAdapter(listResponseBase.getData());
               }

               @Override
               public void onFail(ErrorInfo errorInfo) {
                  // A failed request is shown as an empty list, not as an error state.
                  initAdapter(new ArrayList<>());

               }
            });
   }


}
