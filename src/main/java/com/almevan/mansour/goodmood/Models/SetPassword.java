package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/password: the same reply as set/order; callers only read the type.
 */
public class SetPassword extends SetOrderModel {
}
