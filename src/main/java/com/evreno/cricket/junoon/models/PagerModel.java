/*
 * Wraps a single image URL string for one pager page.
 */
package com.evreno.cricket.junoon.models;

public class PagerModel {

    public String imageUrl;


    public PagerModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
