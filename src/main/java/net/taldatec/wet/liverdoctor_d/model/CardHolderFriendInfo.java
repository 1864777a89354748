package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

/**
 * A card-holder friend (卡包用户信息). The screens that keep one read nothing from it.
 */
public class CardHolderFriendInfo implements Serializable {
}
