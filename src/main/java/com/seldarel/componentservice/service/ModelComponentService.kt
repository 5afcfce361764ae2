/*
 * Marker interface with no members, declared for the model component.
 */
package com.seldarel.componentservice.service

interface ModelComponentService
