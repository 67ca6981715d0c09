package com.drabefen.fastmeetingcloud.model.login;

/**
 * Native account login on the cloud (FM) server, used when the server offers no HTTP token login
 * (no OAUTH_GET_TOKEN address): the same LoginConfState flow as PrivateLogin, on the default
 * server unless a server list is set.
 */
class FmLogin extends PrivateLogin {
}
