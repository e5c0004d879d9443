package com.bralevo.data.bean;

// A custom button of the main page: the same JSON as a banner.
public class DiyBtnGroupBean extends BannerBean {
}
