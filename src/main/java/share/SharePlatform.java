/*
 * Lists the share destinations as a fixed set of enum constants, ending with Copy and Other.
 * Inserting or reordering constants changes the ordinal() and the compareTo order of every
 * constant after the change, so any value stored by ordinal would then map to a different
 * platform.
 */
package share;

public enum SharePlatform {
    WechatSession,
    WechatTimeline,
    WechatFavorite,
    WeCom,
    QQ,
    Qzone,
    Sina,
    TencentWb,
    TencentTim,
    APSession,
    DingDing,
    DouYin,
    TikTok,
    Kuaishou,
    Kwai,
    WatermelonVideo,
    BuzzVideo,
    Renren,
    Douban,
    Email,
    Sms,
    Facebook,
    FacebookMessenger,   //Facebook Messenger
    FacebookAccount,
    Twitter,
    Instagram,
    Whatsapp,
    SnapChat,
    Youtube,
    YXSession,
    YXTimeline,
    YXFavorite,
    MingDao,
    LWSession,
    LWTimeline,
    Line,
    Linkedin,
    Reddit,
    Tumblr,
    Pinterest,
    KakaoTalk,
    KakaoStory,
    Flickr,
    YouDaoNote,
    YinxiangNote,
    EverNote,
    googlePlus,             //google plus
    Pocket,
    dropbox,                //dropbox
    vkontakte,              //vkontakte
    Instapaper,
    Oasis,
    AppleAccount,
    Copy,
    Other;
}
