#默认
微笑:emoji_smile
大笑:emoji_laugh
流泪:emoji_cry
赞:emoji_like
====
