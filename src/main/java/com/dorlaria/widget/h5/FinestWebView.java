/*
 * Collects web page options into an Intent aimed at FinestWebViewActivity and starts it with
 * show(url). Each stored option becomes an extra under a string key, which the activity reads back
 * with its own default. The keys here and in the activity must therefore stay identical.
 */
package com.dorlaria.widget.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 简单网页浏览：Builder 收集标题、主题、进度条颜色、菜单与动画，show(url) 打开 FinestWebViewActivity。
 * 仅影响外观细节的选项（菜单选择器、对齐、分隔线、下拉刷新等）被接受但不改变界面。
 */
public class FinestWebView {

    public static class Builder {
        private final Context context;
        /**
         * One Intent is filled by every setter and reused by show, so values set before one show
         * call stay for the next.
         */
        private final Intent intent;
        /**
         * Opening animations stay in the builder because the calling activity must apply them
         * right after it starts the new one. Closing animations travel in the Intent instead.
         */
        private int animationOpenEnter, animationOpenExit;

        public Builder(Context context) {
            this.context = context;
            this.intent = new Intent(context, FinestWebViewActivity.class);
        }

        public Builder theme(int theme) {
            intent.putExtra("theme", theme);
            return this;
        }

        public Builder showUrl(boolean showUrl) {
            // If this is never called, the activity's default applies and the URL is shown.
            intent.putExtra("showUrl", showUrl);
            return this;
        }

        public Builder titleDefault(String title) {
            intent.putExtra("titleDefault", title);
            return this;
        }

        public Builder toolbarScrollFlags(int flags) {
            return this;
        }

        public Builder webViewJavaScriptEnabled(boolean enabled) {
            // The activity turns JavaScript on when this extra is absent.
            intent.putExtra("javaScriptEnabled", enabled);
            return this;
        }

        public Builder menuSelector(int selectorRes) {
            return this;
        }

        public Builder progressBarColorRes(int colorRes) {
            // The colour is resolved now with the builder's context and sent as a colour value,
            // not a resource id.
            intent.putExtra("progressBarColor", context.getResources().getColor(colorRes));
            return this;
        }

        public Builder menuTextGravity(int gravity) {
            return this;
        }

        public Builder menuTextPaddingRightRes(int dimenRes) {
            return this;
        }

        public Builder dividerHeight(int height) {
            return this;
        }

        public Builder gradientDivider(boolean gradient) {
            return this;
        }

        public Builder showSwipeRefreshLayout(boolean show) {
            return this;
        }

        public Builder showIconBack(boolean show) {
            return this;
        }

        public Builder showIconForward(boolean show) {
            return this;
        }

        public Builder showMenuFind(boolean show) {
            return this;
        }

        public Builder stringResRefresh(int res) {
            // This and the next three setters pass a string resource id; when one is absent, the
            // activity uses the app's own string.
            intent.putExtra("stringResRefresh", res);
            return this;
        }

        public Builder stringResCopyLink(int res) {
            intent.putExtra("stringResCopyLink", res);
            return this;
        }

        public Builder stringResShareVia(int res) {
            intent.putExtra("stringResShareVia", res);
            return this;
        }

        public Builder stringResOpenWith(int res) {
            intent.putExtra("stringResOpenWith", res);
            return this;
        }

        public Builder showMenuRefresh(boolean show) {
            // Each menu item is shown unless its flag is set to false.
            intent.putExtra("showMenuRefresh", show);
            return this;
        }

        public Builder showMenuCopyLink(boolean show) {
            intent.putExtra("showMenuCopyLink", show);
            return this;
        }

        public Builder showMenuShareVia(boolean show) {
            intent.putExtra("showMenuShareVia", show);
            return this;
        }

        public Builder showMenuOpenWith(boolean show) {
            intent.putExtra("showMenuOpenWith", show);
            return this;
        }

        public Builder setCustomAnimations(int openEnter, int openExit, int closeEnter, int closeExit) {
            animationOpenEnter = openEnter;
            animationOpenExit = openExit;
            // Read back by the activity's finish; zero for both means no custom closing animation.
            intent.putExtra("animationCloseEnter", closeEnter);
            intent.putExtra("animationCloseExit", closeExit);
            return this;
        }

        public void show(String url) {
            intent.putExtra("url", url);
            // Starting an activity from a context that is not an Activity requires a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // Opening animations apply only when the caller is an Activity and at least one of
            // them is non-zero.
            if (context instanceof Activity && (animationOpenEnter != 0 || animationOpenExit != 0)) {
                ((Activity) context).overridePendingTransition(animationOpenEnter, animationOpenExit);
            }
        }
    }
}
