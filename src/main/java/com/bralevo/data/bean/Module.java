package com.bralevo.data.bean;

// A module of the find page grid: icon (ico), url, name, and the action moduleselect names.
public class Module extends Banner {
    public String name;
    public String moduleselect;
}
