package com.dorbebex.bean;

import java.io.Serializable;

/**
 * Command names are sent as plain text, and each value equals its field name. The one exception is
 * GetSpaceDirList, which holds "GetSpaceDirLists". Compare by value. The fields are not final, so
 * any code can reassign one, and every later reader sees the new text.
 */
public class CommandMsg implements Serializable {

    /**
     * This class has only static fields, and static fields are not serialized. An instance
     * therefore carries no data.
     */
    public static final long serialVersionUID = -810570045234270222L;

    /**************
     * 用户注册/登录模块
     *************/
    /**
     * 登录接口
     */
    public static String CheckIP = "CheckIP";
    /**
     * 获取省市列表 接口 GetProviceList
     */
    public static String GetProviceList = "GetProviceList";
    /**
     * 获取学校列表 接口 GetSchoolList
     */
    public static String GetSchoolList = "GetSchoolList";

    /**
     * 获取部门列表 接口 GetDepartmentList
     */
    public static String GetDepartmentList = "GetDepartmentList";
    /**
     * 获取班级列表 接口 GetClassList
     */
    public static String GetClassList = "GetClassList";
    /**
     * 获取登陆bean
     */
    public static String LoginBean = "LoginBean";

    /**
     * 注册 接口 Regist
     */
    public static String Regist = "Regist";

    /**
     * 编辑用户 接口 EditUser
     */
    public static String EditUser = "EditUser";
    /**************
     * 班级模块
     *************/
    /**
     * 获取用户所在班级 接口 GetMyClass
     */
    public static String GetMyClass = "GetMyClass";
    /*********** 获取用户信息 接口 GetUser **************/
    public static String GetUser = "GetUser";

    /**
     * 退出班级/离开班级 接口 FireClass
     */
    public static String FireClass = "FireClass";

    /**
     * 查看班级成员 接口 GetClassUserList
     */
    public static String GetClassUserList = "GetClassUserList";

    /**
     * 编辑班级 接口 EditClass
     */
    public static String EditClass = "EditClass";
    /**
     * 建班接口 CreateClass
     */
    public static String CreateClass = "CreateClass";

    /**
     * 加入班级 接口 JoinClass
     */
    public static String JoinClass = "JoinClass";
    /**
     * 搜索用户 接口 SearchJD
     */
    public static String SearchJD = "SearchJD";
    /**
     * 邀请好友加入班级 接口 InvertClass
     */
    public static String InvertClass = "InvertClass";

    /**
     * 设置班级管理员 接口 SetClassAdmin
     */
    public static String SetClassAdmin = "SetClassAdmin";
    /**
     * 获取用户管理的班级 接口 ManageClass
     */
    public static String ManageClass = "ManageClass";
    /***********
     * 好友模块
     *************/
    /**
     * 退出班级/离开班级 接口 QuitClass
     */
    public static String QuitClass = "QuitClass";
    /**
     * 编辑好友备注名 接口 EditUserMemo
     */
    public static String EditUserMemo = "EditUserMemo";

    /**
     * 搜索好友接口 SearchFriend
     */
    public static String SearchFriend = "SearchFriend";
    /***********
     * 链接接口 CreateLink
     *************/
    public static String CreateLink = "CreateLink";

    /****************
     * 博客查看列表
     *************/
    /**
     * 获取博客列表接口 GetBlogList
     */
    public static String GetBlogList = "GetBlogList";
    /****************
     * 相册查看 列表
     *************/

    /**
     * 获取相片列表
     */
    public static String GetPhotoList = "GetPhotoList";

    /**************
     * 空间目录相关接口
     *************/
    /**
     * 获取目录信息
     */
    public static String GetSpaceDirList = "GetSpaceDirLists";

    /***************
     * 处理视频
     ***************/
    public static String GetVideoList = "GetVideoList";

    /***************
     * 发布列表
     **************/
    public static String GetBlog = "GetBlog"; // 获取单条Blog
    /**
     * GetSpaceRes fetches one space resource. PostSpace adds a resource directory or edits its
     * name.
     */
    public static String GetSpaceRes = "GetSpaceRes"; // 获取单个空间资源信息
    /**
     * This constant has the same text as the PostSpace bean class in this package. The constant is
     * a String, and the class is a separate type.
     */
    public static String PostSpace = "PostSpace"; // 新增（编辑）资源目录名称与用户信息

    /****************
     * 信件列表
     ***************/
    /******* 获取消息列表*******/
    public static String GetMsgList = "GetMsgList";

    /******* 发送消息 接口SendMsg *********/
    public static String SendMsg = "SendMsg";
    /******* 创建消息 接口CreateMsg *********/
    public static String CreateMsg = "CreateMsg";

    /************ 学校通讯录 接口 GetSchoolAddressBookList *********/
    public static String GetSchoolAddressBookList = "GetSchoolAddressBookList";

    /********
     * 获取空间
     ********/
    public static String GetHotSpace = "GetHotSpace";

    /*******
     * 获取博客
     *********/
    public static String GetHotBlog = "GetHotBlog";

    /***************
     * 广播模块
     ********************/
    public static String CreateAD = "CreateAD"; // 发送广播消息
    /**
     * CreateAD and GetAd spell "Ad" in different case. The values are compared as exact text, so
     * the case must match.
     */
    public static String GetAd = "GetAd"; // 获取广播消息接口

    /*******
     * 非登录用户查看空间信息日志接口 CreateLog
     *********/
    public static String CreateLog = "CreateLog";

    /****************
     * 学生模块(获取学生密码) 接口 GetPassword
     ******************/
    public static String GetPassword = "GetPassword";

    /****************
     * 获取交互
     ******************/
    public static String GetInventList = "GetInventList";
    /**
     * CheckInvent is listed with GetInventList under the same heading.
     */
    public static String CheckInvent = "CheckInvent";

    /*****************
     * 删除视频图片
     ****************/
    public static String DeletePicVideo = "DeletePicVideo";

    /**
     * Like the other constants, its value is its own name.
     */
    public static String DeleteBlog = "DeleteBlog";



}
