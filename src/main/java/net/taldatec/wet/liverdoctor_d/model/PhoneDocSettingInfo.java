package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

//电话医师的设置
public class PhoneDocSettingInfo implements Serializable {
}
