/*
 * Declares how callers drive a menu tied to a BubbleDelegate: register a MenuListener, then show
 * the menu (optionally with a tag), ask whether it is showing, or hide it. The listener receives
 * state, ready, error, shown, click and close callbacks.
 */
package com.tencent.ysdk.shell;

/**
 * 菜单控制接口
 */
public interface MenuController
{
    /**
     * 添加监听状态
     */
    void registerListener (MenuController.MenuListener listener);

    /**
     * 显示菜单
     * @param bubble  bubble delegate
     */
    void showMenu (BubbleDelegate bubble);

    /**
     * Works like showMenu but also passes a tag string along with the bubble.
     */
    void showMenuWithTag (BubbleDelegate bubble, String tag);

    /**
     * 菜单是否显示中
     * @return true 菜单显示中 false菜单没有显示
     */
    boolean isMenuShowing ();

    /**
     * 菜单隐藏
     */
    void hideMenu (BubbleDelegate bubble);

    /**
     * 菜单状态回调接口
     */
    interface MenuListener
    {
        /**
         * 以前的菜单弹出状态
         */
        void onMenuState (int status);

        /**
         * 获取菜单成功
         */
        void onMenuReady ();

        /**
         * 获取菜单失败
         */
        void onMenuError ();

        /**
         * 菜单已经显示
         */
        void onMenuShown ();

        /**
         * 菜单用户点击的处理
         */
        void onMenuClicked ();

        /**
         * 菜单关闭
         */
        void onMenuClosed ();
    }
}
