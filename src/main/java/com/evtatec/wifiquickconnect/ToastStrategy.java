/*
 * Each constant carries one string resource id, fixed when the constant is created and read back
 * through getMessageId, so a caller holding a constant can turn it into a localized message with
 * Context.getString.
 */
package com.evtatec.wifiquickconnect;

enum ToastStrategy {
    CLICK_SUBMIT_BUTTON(R.string.toast_strategy_click_submit_button),
    CLICK_SUBMIT_BUTTON_NO_FORM(R.string.toast_strategy_click_submit_button_no_form),
    CLICK_IMAGE_BUTTON(R.string.toast_strategy_click_image_button),
    CLICK_BUTTON(R.string.toast_strategy_click_button),
    SUBMIT_PROTOTYPE(R.string.toast_strategy_submit_prototype),
    SUBMIT_FORM(R.string.toast_strategy_submit_form),
    CLICK_BUTTON_NO_FORM(R.string.toast_strategy_click_button_no_form),
    CLICK_LINK(R.string.toast_strategy_click_link),
    CLICK_POOR_LINK(R.string.toast_strategy_click_poor_link),
    CLICK_TERRIBLE_LINK(R.string.toast_strategy_click_terrible_link),
    FAILED(R.string.toast_strategy_failed);
    /**
     * Assigned only by the constructor and never changed afterwards.
     */
    private int messageId;

    ToastStrategy(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
