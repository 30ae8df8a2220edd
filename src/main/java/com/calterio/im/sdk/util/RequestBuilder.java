/*
 * Builds the share-message request models sent through chat. Each public builder first calls
 * buildShareCommonRequestData to set the shared role, recipient and ptype fields. It then sets its
 * own message type code and fills one content section of the same model: gonglve, card, product,
 * mingpian, poi, video, wenda, weng or youji. Nothing is shared between calls, and each call
 * returns a new model.
 */
package com.calterio.im.sdk.util;

import com.calterio.im.master.chat.model.request.data.ShareMessageRequestDataModel;

public class RequestBuilder {

    /**
     * Fills the gonglve section with title, description, image, url, share origin and share type
     * under message type 18.
     */
    public static ShareMessageRequestDataModel buildGonglveShareRequestData(String A, String to_uid, int type, String message,
                                                                            String title, String description, String url, String img, String share_from ,
                                                                            String share_type){
        ShareMessageRequestDataModel request = buildShareCommonRequestData(A,to_uid,type,message);
        request.getMessage().setType(18);
        request.getMessage().getContent().getGonglve().setTitle(title);
        request.getMessage().getContent().getGonglve().setDescription(description);
        request.getMessage().getContent().getGonglve().getImage().setOimg(url);
        request.getMessage().getContent().getGonglve().setUrl(img);
        request.getMessage().getContent().getGonglve().setShare_from(share_from);
        request.getMessage().getContent().getGonglve().setShare_type(share_type);
        return request;
    }

    /**
     * Uses the card section and message type 4, and takes the same parameters as the gonglve
     * builder.
     */
    public static ShareMessageRequestDataModel buildHtml5ShareRequestData(String A, String to_uid, int type, String message,
                                                                          String title, String description, String url, String img, String share_from ,
                                                                          String share_type) {
        ShareMessageRequestDataModel request = buildShareCommonRequestData(A,to_uid,type,message);
        request.getMessage().setType(4);
        request.getMessage().getContent().getCard().setTitle(title);
        request.getMessage().getContent().getCard().setDescription(description);
        request.getMessage().getContent().getCard().getImage().setOimg(url);
        request.getMessage().getContent().getCard().setUrl(img);
        request.getMessage().getContent().getCard().setShare_from(share_from);
        request.getMessage().getContent().getCard().setShare_type(share_type);
        return request ;
    }

    /**
     * Fills the product section. Here the address becomes the description, and price and discount
     * are stored as strings without parsing. Unlike the gonglve, card, wenda, weng and youji
     * builders, img goes to the image and url to the url.
     */
    public static ShareMessageRequestDataModel buildLocalShareRequestData(String A, String to_uid, int type, String message,
                                                                          String title, String address, String img, String url,
                                                                          String price, String discount, String share_type ) {
        ShareMessageRequestDataModel request = buildShareCommonRequestData(A,to_uid,type,message);
        request.getMessage().setType(13);
        request.getMessage().getContent().getProduct().setTitle(title);
        request.getMessage().getContent().getProduct().setDescription(address);
        request.getMessage().getContent().getProduct().getImage().setOimg(img);
        request.getMessage().getContent().getProduct().setUrl(url);
        request.getMessage().getContent().getProduct().setPrice(price);
        request.getMessage().getContent().getProduct().setDiscount(discount);
        request.getMessage().getContent().getProduct().setShare_type(share_type);
        return request ;
    }

    /**
     * Fills the mingpian section from a person's name, level, intro, image, url and detail.
     */
    public static ShareMessageRequestDataModel buildMingpianShareRequestData(String A, String to_uid, int type, String message,
                                                                             String name, String level, String intro,String img,
                                                                             String url, String detail, String share_type){
        ShareMessageRequestDataModel request = buildShareCommonRequestData(A,to_uid,type,message);
        request.getMessage().setType(14);
        request.getMessage().getContent().getMingpian().setTitle(name);
        // level must be a decimal integer string: a null or non-numeric value throws
        // NumberFormatException, and no request is returned.
        request.getMessage().getContent().getMingpian().setLevel(Integer.parseInt(level));
        request.getMessage().getContent().getMingpian().setDescription(intro);
        request.getMessage().getContent().getMingpian().getImage().setOimg(img);
        request.getMessage().getContent().getMingpian().setUrl(url);
        request.getMessage().getContent().getMingpian().setDetail(detail);
        request.getMessage().getContent().getMingpian().setShare_type(share_type);
        return request ;
    }

    /**
     * Fills the poi section. poi_type is stored as the given int with no range check, and the
     * address becomes the description.
     */
    public static ShareMessageRequestDataModel buildPoiShareRequestData(String A, String to_uid, int type, String message,
                                                                        String name, String address, String img, String url ,
                                                                        String share_from, int poi_type, String share_type){
    	ShareMessageRequestDataModel request = buildShareCommonRequestData(A,to_uid,type,message);
        request.getMessage().setType(17);
        request.getMessage().getContent().getPoi().setTitle(name);
        request.getMessage().getContent().getPoi().setDescription(address);
        request.getMessage().getContent().getPoi().getImage().setOimg(img);
        request.getMessage().getContent().getPoi().setUrl(url);
        request.getMessage().getContent().getPoi().setShare_from(share_from);
        request.getMessage().getContent().getPoi().setPoi_type(poi_type);
        request.getMessage().getContent().getPoi().setShare_type(share_type);
        return request ;
    }

    /**
     * Writes the fields every share request shares: A goes to the role through set_b, to_uid to
     * the message, and type and message to ptype as its type and typeinfo. The chained getters
     * assume that a new model already has its nested objects, or a NullPointerException follows.
     * The message type code is left for the public builder to set.
     */
    private static ShareMessageRequestDataModel buildShareCommonRequestData(String A, String to_uid, int type, String message){
        ShareMessageRequestDataModel request = new ShareMessageRequestDataModel() ;
        request.getRole().set_b(A);
        request.getMessage().setTo_uid(to_uid);
        request.getPtype().setType(type);
        request.getPtype().setTypeinfo(message);
        return request ;
    }

    /**
     * Fills the video section with only title, image, share origin and share type; no description
     * or url is set.
     */
    public static ShareMessageRequestDataModel buildVideoShareRequestData(String A, String to_uid, int type, String message,
                                                                          String title, String img,  String share_from ,
                                                                          String share_type) {
        ShareMessageRequestDataModel request = buildShareCommonRequestData(A,to_uid,type,message);
        request.getMessage().setType(15);
        request.getMessage().getContent().getVideo().setTitle(title);
        request.getMessage().getContent().getVideo().getImage().setOimg(img);
        request.getMessage().getContent().getVideo().setShare_from(share_from);
        request.getMessage().getContent().getVideo().setShare_type(share_type);
        return request ;
    }

    /**
     * Fills the wenda section under message type 12, with the same parameters as the gonglve
     * builder.
     */
    public static ShareMessageRequestDataModel buildWendaShareRequestData(String A, String to_uid, int type, String message,
                                                                          String title, String description, String url, String img, String share_from ,
                                                                          String share_type) {
        ShareMessageRequestDataModel request = buildShareCommonRequestData(A,to_uid,type,message);
        request.getMessage().setType(12);
        request.getMessage().getContent().getWenda().setTitle(title);
        request.getMessage().getContent().getWenda().setDescription(description);
        request.getMessage().getContent().getWenda().getImage().setOimg(url);
        request.getMessage().getContent().getWenda().setUrl(img);
        request.getMessage().getContent().getWenda().setShare_from(share_from);
        request.getMessage().getContent().getWenda().setShare_type(share_type);
        return request ;
    }

    /**
     * Fills the weng section, which also takes avatar_url and location, stored as given.
     */
    public static ShareMessageRequestDataModel buildWengShareRequestData(String A, String to_uid, int type, String message,
                                                                         String title, String avatar_url, String description, String url, String img, String location ,
                                                                         String share_type) {
        ShareMessageRequestDataModel request = buildShareCommonRequestData(A,to_uid,type,message);
        request.getMessage().setType(16);
        request.getMessage().getContent().getWeng().setTitle(title);
        request.getMessage().getContent().getWeng().setAvatar_url(avatar_url);
        request.getMessage().getContent().getWeng().setDescription(description);
        request.getMessage().getContent().getWeng().getImage().setOimg(url);
        request.getMessage().getContent().getWeng().setUrl(img);
        request.getMessage().getContent().getWeng().setLocation(location);
        request.getMessage().getContent().getWeng().setShare_type(share_type);
        return request ;
    }

    /**
     * Fills the youji section under message type 11, with the same parameters as the gonglve
     * builder.
     */
    public static ShareMessageRequestDataModel buildYoujiShareRequestData(String A, String to_uid, int type, String message,
                                                                          String title, String description, String url, String img, String share_from ,
                                                                          String share_type) {
        ShareMessageRequestDataModel request = buildShareCommonRequestData(A,to_uid,type,message);
        request.getMessage().setType(11);
        request.getMessage().getContent().getYouji().setTitle(title);
        request.getMessage().getContent().getYouji().setDescription(description);
        request.getMessage().getContent().getYouji().getImage().setOimg(url);
        request.getMessage().getContent().getYouji().setUrl(img);
        request.getMessage().getContent().getYouji().setShare_from(share_from);
        request.getMessage().getContent().getYouji().setShare_type(share_type);
        return request ;
    }
}
