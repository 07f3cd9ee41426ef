/*
 * Part of the stand-in for the app's HTTP backend (see BackendServer): the one place where the API
 * families are registered. A new family is a class with a (BackendServer) constructor and a
 * register(Endpoints) method, added to the list below; a family may add endpoints to its own
 * module path prefix side by side with the others.
 */
package com.velsaria.backend;

public final class Apis {

    private Apis() {
    }

    static void registerAll(BackendServer s, Endpoints e) {
        new ApplicationApi(s).register(e);
        new UserApi(s).register(e);
        new CoinApi(s).register(e);
        new PatientFileApi(s).register(e);
        new ShopApi(s).register(e);
        new PartJobApi(s).register(e);
        new MyPageApi(s).register(e);
        new PushApi(s).register(e);
        new ModuleApi(s).register(e);
        new RepositoryApi(s).register(e);
        new PackageApi(s).register(e);
        new PackageShopApi(s).register(e);
        new PackageOrderApi(s).register(e);
        new NoticeApi(s).register(e);
        new GroupApi(s).register(e);
        new ShipinApi(s).register(e);
        new CogradientApi(s).register(e);
        new UploadApi(s).register(e);
        new FollowApi(s).register(e);
        new DoctorApi(s).register(e);
        new EventApi(s).register(e);
        new ArticleApi(s).register(e);
        new VideoCommentApi(s).register(e);
        new CompanyApi(s).register(e);
        new YouzanApi(s).register(e);
    }
}
