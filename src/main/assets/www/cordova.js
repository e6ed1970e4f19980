// Stand-in bridge for Apache Cordova, written for this project: cordova.exec for the page and the callback
// the native side calls back (CordovaWebViewImpl.sendPluginResult). The web view runs it after every page load.
(function () {
    if (window.cordova && window.cordova.callbackFromNative) {
        return;
    }
    var callbacks = {};
    var nextId = 1;
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            var callbackId = service + nextId++;
            callbacks[callbackId] = {success: success, fail: fail};
            _cordovaNative.exec(service, action, callbackId, JSON.stringify(args || []));
        },
        callbackFromNative: function (callbackId, isSuccess, status, message) {
            var cb = callbacks[callbackId];
            delete callbacks[callbackId];
            var f = cb && (isSuccess ? cb.success : cb.fail);
            if (typeof f === 'function') {
                f(message);
            }
        }
    };
    var e = document.createEvent('Events');
    e.initEvent('deviceready', false, false);
    document.dispatchEvent(e);
})();
