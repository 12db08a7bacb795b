/*
 * Maps each kind of stored item, point metadata and Office 365 objects such as mail, events,
 * contacts, notes, posts, list items, sites and teams, to a short string prefix read back through
 * getPrefix. Many prefixes begin with another prefix: "tm_" starts "tm_ch_m_p_", and "p-att_"
 * starts "p-att_c_".
 */
package com.company.product.data;

public enum BlobPrefix {
    POINT_META_INFO("pmd_"),

    OFFICE365_DRIVE_ITEM("di_"),

    OFFICE365_TASK("task_"),

    OFFICE365_MAIL("msg_"),
    OFFICE365_MAIL_ATTACHMENT("att_"),

    OFFICE365_EVENT("ent_"),
    OFFICE365_EVENT_ATTACHMENT("ent-att_"),

    OFFICE365_CONTACT("cont_"),
    OFFICE365_CONTACT_PHOTO("pht_"),

    OFFICE365_GROUP_PHOTO("pht-grp_"),

    OFFICE365_ONE_NOTE("on_"),
    OFFICE365_ONE_NOTE_CONTENT("onc_"),
    OFFICE365_ONE_RESOURCE("onr_"),

    OFFICE365_POST("p_"),
    OFFICE365_POST_ATTACHMENT("p-att_"),
    OFFICE365_POST_ATTACHMENT_CONTENT("p-att_c_"),

    @Deprecated OFFICE365_LIST_ITEM_DRIVE_ITEM("li_di_"),
    OFFICE365_LIST_ITEM_ATTACHMENT("li_a_"),
    OFFICE365_LIST_FIELDS("splf_"),
    /**
     * The deprecated image pattern declared below is built from this prefix plus "%s_%s_", so
     * changing this value changes both constants.
     */
    OFFICE365_LIST_ITEM_IMAGE_SHORT("spi_"),

    OFFICE365_SITE_PERMISSIONS_GROUPS("sp_perm_gr_"),

    // format pattern: short image prefix followed by two placeholders
    @Deprecated OFFICE365_LIST_ITEM_IMAGE(OFFICE365_LIST_ITEM_IMAGE_SHORT.getPrefix() + "%s_%s_"),

    OFFICE365_TEAM("tm_"),
    OFFICE365_TEAM_PHOTO("pht-tm_"),
    OFFICE365_TEAM_APPLICATION("tm_app_"),
    OFFICE365_TEAM_TAG("tm_tag_"),
    OFFICE365_TEAM_CHANNEL("tm_ch_"),
    OFFICE365_TEAM_CHANNEL_TAB("tm_ch_tab_"),
    OFFICE365_TEAM_CHAT_MESSAGE("tm_ch_m_"),
    OFFICE365_TEAM_CHAT_MESSAGE_PACK("tm_ch_m_p_")
    ;


    /**
     * Set once by the constructor from the constant's argument.
     */
    private String prefix;

    BlobPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
