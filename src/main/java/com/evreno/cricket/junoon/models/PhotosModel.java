/*
 * Holds one photo entry as strings: a fixture id, the photo value and a count.
 */
package com.evreno.cricket.junoon.models;

public class PhotosModel {

    public String fixture_id;
    public String photo;
    public String count;


    public PhotosModel(String fixture_id, String photo, String count) {
        this.fixture_id = fixture_id;
        this.photo = photo;
        this.count = count;

    }


}
