package com.drabefen.fastmeetingcloud.model.configCenter;

/**
 * Body of the server-address list request; the same signed body as the manager's
 * ServerAddressRequestDto.
 */
public class ServerAddressRequestDto extends com.drabefen.manager.model.configCenter.ServerAddressRequestDto {
}
