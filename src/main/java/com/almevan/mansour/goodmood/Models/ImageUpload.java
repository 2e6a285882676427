package com.almevan.mansour.goodmood.Models;

/**
 * Reply to set/avatar: the same [user] reply as set/update_profile.
 */
public class ImageUpload extends UpdateProfileModel {
}
