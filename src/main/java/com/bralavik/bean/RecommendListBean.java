package com.bralavik.bean;

// A similar goods of the details page: the same JSON as a goods card.
public class RecommendListBean extends ItemsBean {
}
